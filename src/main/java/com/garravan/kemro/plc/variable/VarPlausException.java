package com.garravan.kemro.plc.variable;

/**
 * A value was refused for a variable: out of its range or not taken by the controller.
 */
public class VarPlausException extends Exception {
	public VarPlausException(KVariable variable, String msg) {
		super(msg);
	}
}
