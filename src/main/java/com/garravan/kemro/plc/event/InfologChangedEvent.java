/*
 * Carries the new infolog entries as a Vector set after construction, apart from the event source.
 */
package com.garravan.kemro.plc.event;

import com.garravan.util.KChangeEvent;

import java.util.Vector;

/**
 * The infolog got new entries.
 */
public class InfologChangedEvent extends KChangeEvent {
	/**
	 * Null until setNewEntries is called.
	 */
	private Vector newEntries;

	public InfologChangedEvent(Object source) {
		super(source);
	}

	public Vector getNewEntries() {
		return newEntries;
	}

	public void setNewEntries(Vector newEntries) {
		this.newEntries = newEntries;
	}
}
