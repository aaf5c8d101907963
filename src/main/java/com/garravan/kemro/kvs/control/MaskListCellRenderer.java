package com.garravan.kemro.kvs.control;

import com.garravan.espresso.awt.item.KvIconicItem;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.util.KvToolkit;

import rentaria.awt.item.Item;
import rentaria.datasource.DataRenderer;

/**
 * A single item is reused for every row, and each call overwrites it. Objects that are not masks
 * get the previous row's values.
 */
class MaskListCellRenderer implements DataRenderer {
	private KvIconicItem	item	= new KvIconicItem();

	MaskListCellRenderer() {
		item.setFixHeight(true);
	}

	public Item getItemForData(Object obj) {
		// set data
		if (obj instanceof KvsMask) {
			item.setImageBundle(KvToolkit.createImageBundle(((KvsMask) obj).getIcon()));
			item.setName(((KvsMask) obj).getHeaderText());
			item.setEnabled(((KvsMask) obj).getAction().isEnabled());
		}
		else if (obj instanceof KvMask) {
			item.setImageBundle(KvToolkit.createImageBundle(((KvMask) obj).getIcon()));
			item.setName(((KvMask) obj).getShortTitle());
			item.setEnabled(((KvMask) obj).getAction().isEnabled());
		}
		return item;
	}
}
