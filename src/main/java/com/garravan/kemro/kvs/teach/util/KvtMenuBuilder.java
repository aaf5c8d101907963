package com.garravan.kemro.kvs.teach.util;

import com.garravan.kemro.kv.menu.DefaultMenuBarBuilder;
import com.garravan.kemro.kv.menu.MenuAction;

/**
 * Menu bar builder that sets the justification of every added menu item.
 */
public class KvtMenuBuilder extends DefaultMenuBarBuilder {

    @Override
    public void addMenuItem(Object menuItem) {
        // Every item must be a MenuAction; any other type fails the cast after it has already been
        // added.
        super.addMenuItem(menuItem);
        ((MenuAction)menuItem).setJustification(34);
        ((MenuAction)menuItem).setSingleLineJustification(34);
    }
}
