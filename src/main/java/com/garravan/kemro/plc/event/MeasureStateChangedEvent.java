/*
 * Carries a profile's new measure state as an int fixed at construction, next to the event source.
 */
package com.garravan.kemro.plc.event;

import java.util.EventObject;

/**
 * The measure state of a profile changed.
 */
public class MeasureStateChangedEvent extends EventObject {
	private int measureState;

	public MeasureStateChangedEvent(Object source, int measureState) {
		super(source);
		this.measureState = measureState;
	}

	public int getMeasureState() {
		return measureState;
	}
}
