package com.garravan.kemro.plc.event;

import java.util.EventListener;

/**
 * Told of new process data and of state changes of the process data service.
 */
public interface PdChangedListener extends EventListener {
	public void dataChanged(PdDataChangedEvent evt);

	public void statusChanged(PdStatusChangedEvent evt);
}
