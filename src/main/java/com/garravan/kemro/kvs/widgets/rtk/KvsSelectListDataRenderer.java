/*
 * Turns data into a KvsSelectListItem when it is a KvsAbstractSelectList, and returns null for any
 * other object, including null.
 */
package com.garravan.kemro.kvs.widgets.rtk;

import com.garravan.kemro.kvs.widgets.KvsAbstractSelectList;
import com.garravan.kemro.kvs.widgets.item.KvsSelectListItem;

import rentaria.awt.item.Item;
import rentaria.datasource.DataRenderer;

public class KvsSelectListDataRenderer implements DataRenderer {
    public Item getItemForData(Object data) {
        if (data instanceof KvsAbstractSelectList) {
            return new KvsSelectListItem((KvsAbstractSelectList)data);
        }
        return null;
    }
}
