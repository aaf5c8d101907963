/*
 * Tree node for a function item, labelled with its name and the iconFu.gif icon.
 */
package com.garravan.kemro.kvs.widgets.editor;

import com.garravan.kemro.plc.network.SvItem;

/**
 * Funktion
 *
 */
public class KvsBrowserObjectFu extends KvsBrowserObject {
    public KvsBrowserObjectFu(SvItem n) {
        super(n.getName(), "iconFu.gif");
    }
}
