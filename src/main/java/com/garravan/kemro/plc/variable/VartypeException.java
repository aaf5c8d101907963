package com.garravan.kemro.plc.variable;

/**
 * A variable or a value is not of the type asked for.
 */
public class VartypeException extends Exception {

	public VartypeException() {
		super();
	}

	public VartypeException(String msg) {
		super(msg);
	}
}
