/*
 * Table-specific selection event carrying the same source, index range and adjusting flag as the
 * list selection event.
 */
package com.garravan.kemro.kv.widgets.table;

import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;

public class KvTableSelectionEvent
	extends KvListSelectionEvent
{
	public KvTableSelectionEvent(Object source, int firstIndex, int lastIndex, boolean isAdjusting)
	{
		super(source, firstIndex, lastIndex, isAdjusting);
	}
}
