/*
 * Popup menu that holds KvtMenuItem entries at one shared width and refreshes them from their
 * command items each time it is shown. show runs updateState over every entry before it displays
 * the popup, then records the owner. close uses that owner to decide whether to call the base
 * close and which component to repaint, and it also deselects every entry. closeAllSubMenues walks
 * the entries and hides the popups of nested KvtMenu entries, except for one given menu.
 */
package com.garravan.kemro.kvs.teach.framework.base;

import com.garravan.kemro.kv.widgets.KvPopupMenu;
import com.garravan.util.Config;

import java.awt.Component;

public class KvtDefaultPopupMenu extends KvPopupMenu
{
    /**
     * Preferred width given to every entry when it is added and again on each show. The field is
     * static and not final, so changing it affects all popups.
     */
    protected static int POPUP_WIDTH = 180;
    protected Component owner;

    public KvtDefaultPopupMenu()
    {
        super(true, true);
        setAutoClose(true);
        // MenuDelay is read as seconds and turned into milliseconds. With the default 0, or with 1
        // or 2 (2000 ms), the base close time is left as it is, while 3 sets 3000 ms.
        int menuDelay = Config.getIntProperty("MenuDelay", 0) * 1000;
        if (menuDelay > 2000)
        {
            setCloseTime(menuDelay);
        }
    }

    /**
     * Shows the popup aligned to specified owner.
     */
    public void show(Component owner)
    {
            // Entries are refreshed before the base show, so their text, enabled, checked and
            // visible state and their sizes are current when the popup is laid out.
            updateState();
            super.show(owner);
            // Owner is stored only after showing. Before the first show it is null, and close then
            // skips both the base close and the repaint.
            this.owner = owner;
    }

    public void removeAllMenuEntries()
    {
        removeAll();
    }

    public void addMenuItem(KvtMenuItem menuItem)
    {
        // Height 2 is only a starting value. updateState on show replaces it with the entry's own
        // preferred height.
        menuItem.setPreferredSize(POPUP_WIDTH, 2);
        super.addMenuItem(menuItem);
    }

    protected void updateState()
    {
        for (int i = 0; i < super.getComponentCount(); i++)
        {
            KvtMenuItem item = (KvtMenuItem) this.getComponent(i);
            item.updateState();
            // An entry that updateState hid reports height 0 from KvtMenuItem.getPreferredSize, so
            // it takes no space in the popup.
            item.setPreferredSize(POPUP_WIDTH, item.getPreferredSize().height);
        }
    }

    public KvtMenuItem getMenuItemAt(int i)
    {
        Object o = this.getComponent(i);
        // Components that are not menu items give null, so callers must check the result.
        if (o instanceof KvtMenuItem)
            return (KvtMenuItem) o;

        return null;
    }

    public int getMenuItemCount()
    {
        return this.getComponentCount();
    }

    public void closeAllSubMenues(KvtMenu exceptMenu)
    {
        int count = getMenuItemCount();
        for (int i = 0; i < count; i++)
        {
            KvtMenuItem item = getMenuItemAt(i);
            if ((item instanceof KvtMenu) && !item.equals(exceptMenu))
            {
                ((KvtMenu) item).hidePopupMenu();
            }
        }
    }

    /**
     * Returns whether or not this popup menu is opened.
     */
    public boolean isOpen()
    {
            return super.isOpen;
    }

    public void close()
    {
        if (owner != null)
        {
            super.close();
        }

        for (int i = 0; i < this.getComponentCount(); i++)
        {
            KvtMenuItem item = (KvtMenuItem) this.getComponent(i);
            if (item != null)
            {
                item.setButtonSelected(false);
            }
        }

        if (owner != null)
        {
            owner.repaint();
        }
    }
}
