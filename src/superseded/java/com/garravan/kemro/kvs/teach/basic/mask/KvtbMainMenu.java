/*
 * Supplies basic-variant building blocks to the inherited main menu by overriding three factory
 * methods, so each submenu, menu item and default popup it builds is a Kvtb type rather than the
 * generic one. The constructor only forwards the command menu and the owning menu bar to the
 * superclass. The popup factory also configures the popup before handing it back.
 */
package com.garravan.kemro.kvs.teach.basic.mask;

import com.garravan.kemro.kv.widgets.KvPopupMenu;
import com.garravan.kemro.kvs.teach.basic.framework.base.KvtbDefaultPopupMenu;
import com.garravan.kemro.kvs.teach.basic.framework.base.KvtbMenu;
import com.garravan.kemro.kvs.teach.basic.framework.base.KvtbMenuItem;
import com.garravan.kemro.kvs.teach.framework.base.KvtDefaultPopupMenu;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenu;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenuItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandMenu;
import com.garravan.kemro.kvs.teach.mask.KvtMainMenu;
import com.garravan.kemro.kvs.teach.mask.KvtMainMenuBar;

public class KvtbMainMenu extends KvtMainMenu
{
    // **************************************************************************
    public KvtbMainMenu(KvtCommandMenu commandMenu, KvtMainMenuBar mainMenuBar)
    {
        // The owning bar is passed on so the superclass keeps the link between this menu and the
        // bar that created it.
        super(commandMenu, mainMenuBar);
    }

    // **************************************************************************
    protected KvtMenu createMenu(KvtCommandMenu commandMenu, KvtDefaultPopupMenu parentPopupMenu,
            boolean showIcon)
    {
        // The parent popup and the icon flag go to the basic menu unchanged, so this override only
        // changes the menu type.
        return new KvtbMenu(commandMenu, parentPopupMenu, showIcon);
    }

    // **************************************************************************
    protected KvtMenuItem createMenuItem(KvtCommandItem inCommandItem)
    {
        return new KvtbMenuItem(inCommandItem);
    }

    // **************************************************************************
    protected KvtDefaultPopupMenu createDefaultPopupMenu()
    {
        // The popup is cast to KvPopupMenu because the orientation and auto-close setters are
        // called on that type; if the basic popup were not one, the cast would throw
        // ClassCastException.
        KvtbDefaultPopupMenu popup = new KvtbDefaultPopupMenu();
        ((KvPopupMenu) popup).setPopupOrientation(KvPopupMenu.HORIZONTAL);
        ((KvPopupMenu) popup).setAutoClose(true);
        return popup;
    }

}
