package com.garravan.kemro.plc.fwu.event;

import com.garravan.kemro.plc.fwu.FwUpdateableElement;

/**
 * Progress of a firmware update: STARTED with the number of elements, PROGRESS with the index
 * of the element done, ERROR with the error code of an element, FINISHED at the end.
 */
public class FwUpdateEvent {
	public final static int STARTED = 0;
	public final static int FINISHED = 1;
	public final static int ERROR = 2;
	public final static int PROGRESS = 3;

	private int type;
	private int value;
	private FwUpdateableElement element;

	public FwUpdateEvent(int type) {
		this(type, 0, null);
	}

	public FwUpdateEvent(int type, int value) {
		this(type, value, null);
	}

	public FwUpdateEvent(int type, int value, FwUpdateableElement element) {
		this.type = type;
		this.value = value;
		this.element = element;
	}

	public int getType() {
		return type;
	}

	/**
	 * count (STARTED), index (PROGRESS) or error code (ERROR)
	 */
	public int getValue() {
		return value;
	}

	/**
	 * the element of an ERROR
	 */
	public FwUpdateableElement getElement() {
		return element;
	}
}
