/*
 * Makes a tree table draw each of its rows through a row item created for the given tree table,
 * not the item the base renderer supplies.
 */
package com.garravan.kemro.kvs.teach.basic.framework.widgets.treetable;

import com.garravan.kemro.kv.widgets.treetable.KvTreeTableDataRenderer;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbTreeTable;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.item.KvtbTreeTableRowItem;

/**
 * treetable renderer drawing its rows with a KvtbTreeTableRowItem.
 */
public class KvtbTreeTableDataRenderer extends KvTreeTableDataRenderer
{
	public KvtbTreeTableDataRenderer(KvtbTreeTable parent)
	{
		// The item is stored in the inherited field once the superclass constructor has finished.
		super.m_rendererItem = new KvtbTreeTableRowItem(parent);
	}
}
