package com.garravan.kemro.kvs.chart;

public class CursorChangeEvent {
	private double[] val;
	private boolean valid;
	private int count;
	private double xPos;
	
	/**
	 * Create this event with the given values.
	 * @param val double[]
	 * @param xPos selected xPosition
	 * @param valid boolean
	 */
	public CursorChangeEvent(double[] val, double xPos, boolean valid) {
		// The array is kept as given, so later changes to it show through getValues.
		this.val = val;
		this.valid = valid;
		this.xPos = xPos;
	}
	public double[] getValues() {
		return val;
	}
	public boolean isValid() {
		return valid;
	}
	public double getXPos() {
		return xPos;
	}
}
