/*
 * Empty subclass that inherits all behaviour of KvDefaultListModel under this package's name.
 */
package com.garravan.kemro.kvs.teach.framework.model.list;

import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;

public class KvtDefaultListModel extends KvDefaultListModel {
}
