/*
 * Receives PdProfileChangedEvent; its kind tells which part of the profile changed.
 */
package com.garravan.kemro.plc.event;

import java.util.EventListener;

public interface PdProfileChangedListener extends EventListener {
	public void profileChanged(PdProfileChangedEvent evt);
}
