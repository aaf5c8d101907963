package com.garravan.kemro.plc.service;

/**
 * Result of a parameter operation on a sercos drive.
 */
public class SercosAxisResult extends AxisResult {

	public String getErrorKey() {
		return "sercosAxisError" + getErrorID();
	}
}
