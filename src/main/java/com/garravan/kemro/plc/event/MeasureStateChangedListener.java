/*
 * Receives MeasureStateChangedEvent telling a profile's new measure state.
 */
package com.garravan.kemro.plc.event;

import java.util.EventListener;

public interface MeasureStateChangedListener extends EventListener {
	public void measureStateChanged(MeasureStateChangedEvent evt);
}
