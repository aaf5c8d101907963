package com.garravan.kemro.plc.variable;

/**
 * The controller has no variable of this name.
 */
public class VarNotExistException extends Exception {

	public VarNotExistException() {
		super();
	}

	public VarNotExistException(String varName) {
		super(varName);
	}
}
