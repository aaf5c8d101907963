/*
 * Carries the id of the changed profile, fixed at construction, next to an arbitrary source
 * object.
 */
package com.garravan.kemro.plc.event;

import java.util.EventObject;

/**
 * A measure profile changed.
 */
public class ProfileChangedEvent extends EventObject {
	private int profileId;

	public ProfileChangedEvent(int profileId, Object source) {
		super(source);
		this.profileId = profileId;
	}

	public int getProfileId() {
		return profileId;
	}
}
