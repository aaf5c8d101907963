package com.garravan.kemro.plc.event;

import com.garravan.kemro.plc.variable.KVariable;

import java.util.EventObject;

/**
 * A variable (the source) changed: its value (reason 0), its format (1), its unit (2) or its
 * texts (3).
 */
public class ValueChangedEvent extends EventObject {
	private int reason;

	public ValueChangedEvent(Object source) {
		this(source, 0);
	}

	public ValueChangedEvent(Object source, int reason) {
		super(source);
		this.reason = reason;
	}

	public int getReason() {
		return reason;
	}

	/**
	 * returns the source if it is a variable, else null
	 */
	public KVariable getVariable() {
		return (source instanceof KVariable) ? (KVariable) source : null;
	}
}
