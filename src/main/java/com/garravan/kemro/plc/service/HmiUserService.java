/*
 * Each method forwards to the UserManager shared instance, which is fetched anew on every call.
 * The service therefore keeps no state, and its results, including the return of modifyUser, come
 * from the UserManager.
 */
package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.util.UserManager;

/**
 * Access of the screens to the logged in user and its changes; the UserManager keeps the user.
 */
public class HmiUserService {
	/**
	 * Created when the class loads, so getService always returns this same instance.
	 */
	private final static HmiUserService service = new HmiUserService();

	private HmiUserService() {
	}

	public static HmiUserService getService() {
		return service;
	}

	public AbstractUser getCurrentUser() {
		return UserManager.getSharedInstance().getCurrentUser();
	}

	public boolean modifyUser(AbstractUser user) {
		return UserManager.getSharedInstance().modifyUser(user);
	}

	public void addUserChangedListener(UserChangedListener l) {
		UserManager.getSharedInstance().addUserChangedListener(l);
	}

	public void removeUserChangedListener(UserChangedListener l) {
		UserManager.getSharedInstance().removeUserChangedListener(l);
	}
}
