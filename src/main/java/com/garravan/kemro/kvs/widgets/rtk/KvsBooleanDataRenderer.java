/*
 * Wraps a Boolean data value in a KvsBooleanItem for display by the data source.
 */
package com.garravan.kemro.kvs.widgets.rtk;

import com.garravan.kemro.kvs.widgets.item.KvsBooleanItem;

import rentaria.awt.item.Item;
import rentaria.datasource.DataRenderer;

public class KvsBooleanDataRenderer implements DataRenderer {

    public Item getItemForData(Object o) {
        return new KvsBooleanItem((Boolean) o);
    }
}
