package com.garravan.kemro.kvs.chart.event;

import java.util.EventListener;

/**
 * LineModelListener.
 * 
 */
public interface LineModelListener extends EventListener {
	
	/**
	 * Bei jeder Veränderung siehe Event im LineModel.
	 * 
	 * @param evt LineModelEvent
	 */
	void modelChanged(LineModelEvent evt);
}
