package com.garravan.kemro.plc.event;

import com.garravan.util.KChangeEvent;

/**
 * New curves of a profile; the source is the array of curve data.
 */
public class MicChangedEvent extends KChangeEvent {

	public MicChangedEvent(Object curves) {
		super(curves);
	}
}
