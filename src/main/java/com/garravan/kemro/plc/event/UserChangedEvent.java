package com.garravan.kemro.plc.event;

import com.garravan.kemro.plc.network.AbstractUser;

import java.util.EventObject;

/**
 * Another user logged in; the source is the new user.
 */
public class UserChangedEvent extends EventObject {

	public UserChangedEvent(AbstractUser user) {
		super(user);
	}

	public AbstractUser getUser() {
		return (AbstractUser) source;
	}
}
