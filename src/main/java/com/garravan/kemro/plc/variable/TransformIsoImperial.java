package com.garravan.kemro.plc.variable;

/**
 * Conversion of values between the iso and the imperial unit system, and the digits a value
 * needs in the converted unit. Transform classes named by a unit implement it and have a
 * constructor without arguments.
 */
public interface TransformIsoImperial {

	/**
	 * converts an iso value into the imperial unit
	 */
	public Number isoToImperial(Number iso);

	/**
	 * converts an imperial value into the iso unit
	 */
	public Number imperialToIso(Number imperial);

	/**
	 * returns the pre komma digits the converted value needs for width iso pre komma digits
	 */
	public int calcPreKomma(int width);

	/**
	 * returns the post komma digits the converted value needs for width iso post komma digits
	 */
	public int calcPostKomma(int width);
}
