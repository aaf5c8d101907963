package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;

/**
 * Method "getScrollPanel". Internal helper interface.
 * 
 */

public interface KvtScrollable {
	/**
	 * Returns the wrapping scroll panel, or null when scrolling is off.
	 */
	public KvScrollPanel getScrollPanel();
}
