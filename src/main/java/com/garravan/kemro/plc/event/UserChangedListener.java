/*
 * Receives UserChangedEvent after another user logged in; getUser returns that user.
 */
package com.garravan.kemro.plc.event;

import java.util.EventListener;

public interface UserChangedListener extends EventListener {
	public void userChanged(UserChangedEvent evt);
}
