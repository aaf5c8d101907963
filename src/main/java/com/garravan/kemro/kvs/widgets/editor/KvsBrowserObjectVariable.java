/*
 * Tree node labelled with the item's name and loading the iconFu.gif icon.
 */
package com.garravan.kemro.kvs.widgets.editor;

import com.garravan.kemro.plc.network.SvItem;

/**
 * Variable
 *
 */
public class KvsBrowserObjectVariable extends KvsBrowserObject {
    public KvsBrowserObjectVariable(SvItem n) {
        super(n.getName(), "iconFu.gif");
    }

}
