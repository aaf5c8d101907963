/*
 * Renders masks in a list as one shared icon item that is filled anew for each call.
 */
package com.garravan.kemro.kvs.control;

import com.garravan.espresso.awt.item.KvIconicItem;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.util.KvToolkit;

import rentaria.awt.item.Item;
import rentaria.datasource.DataRenderer;

class MaskListCellRenderer implements DataRenderer {
	private KvIconicItem	item	= new KvIconicItem();

	MaskListCellRenderer() {
		item.setFixHeight(true);
	}

	/**
	 * KvsMask is tested first and shows its header text; any other KvMask shows its short title.
	 * For other data, the item keeps the values from the previous call.
	 */
	public Item getItemForData(Object data) {
		// set data
		if (data instanceof KvsMask) {
			item.setImageBundle(KvToolkit.createImageBundle(((KvsMask) data).getIcon()));
			item.setName(((KvsMask) data).getHeaderText());
			item.setEnabled(((KvsMask) data).getAction().isEnabled());
		}
		else if (data instanceof KvMask) {
			item.setImageBundle(KvToolkit.createImageBundle(((KvMask) data).getIcon()));
			item.setName(((KvMask) data).getShortTitle());
			item.setEnabled(((KvMask) data).getAction().isEnabled());
		}
		return item;
	}
}
