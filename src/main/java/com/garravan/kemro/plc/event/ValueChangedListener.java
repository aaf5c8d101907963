/*
 * Receives ValueChangedEvent whose reason code tells which part of the variable changed.
 */
package com.garravan.kemro.plc.event;

import java.util.EventListener;

public interface ValueChangedListener extends EventListener {
	public void valueChanged(ValueChangedEvent evt);
}
