/*
 * Contract for a set of chart lines that can be added, removed and read by index from 0 to
 * getLineCount() - 1, with listeners that can be registered and removed.
 */
package com.garravan.kemro.kvs.chart;

import com.garravan.kemro.kvs.chart.event.LineModelListener;

public interface KvsLineModel  {
	/**
	 * Adds a Chartline to the chart
	 */
	public void addLine(KvsAbstractLine line);
	/**
	 * Removes chartline.
	 */
	public void removeLine(KvsAbstractLine line);
	public void addLineModelListener(LineModelListener l);
	public void removeLineModelListener(LineModelListener l);
	
	public int getLineCount();
	public KvsAbstractLine getLineAt(int index);
}
