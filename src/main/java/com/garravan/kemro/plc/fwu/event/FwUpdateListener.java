package com.garravan.kemro.plc.fwu.event;

import java.util.EventListener;

/**
 * Told of the progress of a firmware update, in the event thread.
 */
public interface FwUpdateListener extends EventListener {
	public void updateStateChanged(FwUpdateEvent e);
}
