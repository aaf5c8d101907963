/*
 * Delivers one FwUpdateEvent to each listener in a shared Vector, on whatever thread runs it.
 */
package com.garravan.kemro.plc.fwu.event;

import java.util.Vector;

/**
 * Hands a FwUpdateEvent to the listeners registered when it runs.
 */
public class EventRunnable implements Runnable {
	private Vector listeners;
	private FwUpdateEvent event;

	public EventRunnable(Vector listeners, FwUpdateEvent event) {
		this.listeners = listeners;
		this.event = event;
	}

	public void run() {
		Object[] list;
		// The snapshot is taken under the Vector's lock, so listeners added or removed after the
		// copy still get or miss this event.
		synchronized (listeners) {
			list = new Object[listeners.size()];
			listeners.copyInto(list);
		}
		for (int i = 0; i < list.length; i++) {
			((FwUpdateListener) list[i]).updateStateChanged(event);
		}
	}
}
