package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.network.SvWriteable;
import com.garravan.kemro.plc.variable.KVariable;

/**
 * A value for a variable: written to the controller by the HmiVariableService, and taken over
 * by the variable when it runs (in the event thread).
 */
public class WriteableObject implements SvWriteable, Runnable {
	private KVariable variable;
	private Object value;
	private int state;

	public WriteableObject(KVariable variable) {
		this(variable, null, 0);
	}

	public WriteableObject(KVariable variable, Object value) {
		this(variable, value, 0);
	}

	/**
	 * @param state the state the controller reported with the value
	 */
	public WriteableObject(KVariable variable, Object value, int state) {
		this.variable = variable;
		this.value = value;
		this.state = state;
	}

	public KVariable getVariable() {
		return variable;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public SvId getId() {
		return variable.getId();
	}

	public int getIecType() {
		return variable.getIecType();
	}

	/**
	 * checks the value against type and range of the variable
	 */
	public void checkValue() throws Exception {
		variable.checkValue(value);
	}

	/**
	 * the variable takes over the value
	 */
	public void run() {
		variable.setValueLocal(value, state);
	}
}
