package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.LoginRequest;
import com.garravan.kemro.plc.network.UserSession;
import com.garravan.util.LoginStateInterface;

/**
 * The user administration the user dialogs work with (implemented by the UserManager).
 */
public interface UserService {
	public AbstractUser getCurrentUser();

	public AbstractUser[] getUsers();

	/**
	 * the stored attributes of the user of that name, null if there is none
	 */
	public AbstractUser getUserAttribs(String userName);

	public UserSession[] getSessions();

	public int[] getUserConfig();

	/**
	 * true if the current user is logged in at this station
	 */
	public boolean isLocalStation();

	public void loginUser(AbstractUser user, boolean localStation, boolean forceWrite, boolean writeAccess,
		LoginStateInterface callback);

	public void logoutUser(AbstractUser user);

	public void logoutCurrentUser();

	public void cancelLogin();

	public void terminateSession(String sessionName);

	public void ackLoginRequest(LoginRequest request, boolean accept);

	public boolean addUser(AbstractUser user);

	public boolean modifyUser(AbstractUser user);

	public boolean saveUserOnCard(AbstractUser user, boolean write, Runnable callback, int delay);
}
