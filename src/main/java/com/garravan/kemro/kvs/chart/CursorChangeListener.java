package com.garravan.kemro.kvs.chart;

import java.util.EventListener;

/**
 * Derive from this interface to got informed about Cursorchanges.<br>
 *
 */
public interface CursorChangeListener extends EventListener {
	/**
	 * This event became fired if the cursor has changed. 
	 */
	void cursorChanged(CursorChangeEvent e); 
}
