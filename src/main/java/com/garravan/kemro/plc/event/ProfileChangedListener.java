/*
 * Receives ProfileChangedEvent naming the changed measure profile by id.
 */
package com.garravan.kemro.plc.event;

import java.util.EventListener;

public interface ProfileChangedListener extends EventListener {
	public void profileChanged(ProfileChangedEvent evt);
}
