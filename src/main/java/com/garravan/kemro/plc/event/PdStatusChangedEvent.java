package com.garravan.kemro.plc.event;

import com.garravan.util.KChangeEvent;

/**
 * The state of the process data service changed; the source is the state as Integer.
 */
public class PdStatusChangedEvent extends KChangeEvent {
	private int status;

	public PdStatusChangedEvent(int status) {
		super(new Integer(status));
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
