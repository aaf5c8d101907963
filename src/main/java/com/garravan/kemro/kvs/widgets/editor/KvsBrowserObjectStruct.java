/*
 * Tree node for a structure item, labelled with its name and the iconStruct.gif icon.
 */
package com.garravan.kemro.kvs.widgets.editor;

import com.garravan.kemro.plc.network.SvItem;

/**
 * Struktur
 *
 */
public class KvsBrowserObjectStruct extends KvsBrowserObject {
    public KvsBrowserObjectStruct(SvItem item) {
        super(item.getName(), "iconStruct.gif");    	
    }
}
