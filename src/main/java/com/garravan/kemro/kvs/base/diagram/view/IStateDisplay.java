package com.garravan.kemro.kvs.base.diagram.view;

/**
 * Receives the computed minimum, maximum and average values of a view for display.
 */
public interface IStateDisplay {
	/**
	 * Wird für alle Werte aufgerufen die benötigt werden.
	 * @param minVal
	 * @param maxVal
	 * @param avg
	 */
	void setValues(double minVal, double maxVal, double avg);
}
