package com.garravan.kemro.plc.service;

/**
 * Result of a parameter operation on a movi axis.
 */
public class MoviAxisResult extends AxisResult {

	public String getErrorKey() {
		return "moviAxisError" + getErrorID();
	}
}
