package com.garravan.kemro.kvs.base.chart.widget;

import com.garravan.kemro.kvs.chart.CursorChangeListener;

/**
 * Markers placed in a KvsChartPanel are updated by calling <code>cursorChanged</code>
 * in this interface. The classes that implement this interface are responsible for
 * the physical display of these markers.
 */
public interface ICursorDisplay extends CursorChangeListener
{
	/**
	 * calculates the start offset for a cursor marker from the decimal y value
	 * 
	 * @param number the y value where the marker should be displayed
	 */
	void setXFactor (double number);
	
	
	/**
	 * calculates the string to display the x value of the cursor marker
	 * @param text the formatted x value
	 */
	void setXUnit (String text);
}
