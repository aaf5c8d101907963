package com.garravan.kemro.plc.event;

import com.garravan.util.KChangeEvent;

/**
 * New process data; the source is the data.
 */
public class PdDataChangedEvent extends KChangeEvent {

	public PdDataChangedEvent(Object data) {
		super(data);
	}
}
