package com.garravan.kemro.plc.event;

import com.garravan.util.KChangeEvent;

/**
 * Persistent data changed; the source is its id as Integer.
 */
public class PersDataChangedEvent extends KChangeEvent {

	public PersDataChangedEvent(Integer id) {
		super(id);
	}
}
