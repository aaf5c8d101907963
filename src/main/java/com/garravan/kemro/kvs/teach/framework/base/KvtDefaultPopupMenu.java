/*
 * Popup list of KvtMenuItem entries for a menu that closes itself, after a configured delay when
 * one is set. show refreshes each entry's state and width before displaying it, and records the
 * owner only when showing succeeds. close uses that owner to decide whether to close the
 * underlying popup and what to repaint, and deselects each non-null entry.
 */
package com.garravan.kemro.kvs.teach.framework.base;

import com.garravan.kemro.kv.widgets.KvPopupMenu;
import com.garravan.util.Config;

import java.awt.Component;
import java.awt.IllegalComponentStateException;

public class KvtDefaultPopupMenu extends KvPopupMenu {

    protected static int POPUP_WIDTH = 180;
    protected Component owner;

	public KvtDefaultPopupMenu() {
		super(true, true);
        setAutoClose(true);
        // MenuDelay is scaled by 1000 and applied only above 2000: a setting of 3 gives
        // setCloseTime(3000), while 2 or the default 0 keeps the base close time.
        int Menudelay = Config.getIntProperty("MenuDelay", 0) * 1000;
        if (Menudelay > 2000)
            setCloseTime(Menudelay);
	}
	public void show(Component owner) {
		updateState();
        try {
            super.show(owner);
            this.owner = owner;
        } catch (IllegalComponentStateException ignore) {
        }
	}
	public void removeAllMenuEntries() {
		removeAll();
	}
	public void addMenuItem(KvtMenuItem menuItem) {
        menuItem.setPreferredSize(POPUP_WIDTH, 2);
		super.addMenuItem(menuItem);
	}
	protected void updateState() {
		for (int i = 0; i < super.getComponentCount(); i++) {
			// Every child is cast, so each component must be a KvtMenuItem; the width is forced to
			// POPUP_WIDTH while the item keeps its own height.
			KvtMenuItem item = (KvtMenuItem) getComponent(i);
			item.updateState();
            item.setPreferredSize(POPUP_WIDTH, item.getPreferredSize().height);
		}
	}

	
	public KvtMenuItem getMenuItemAt(int i) {
		Object o = getComponent(i);
		if (o instanceof KvtMenuItem)
			return (KvtMenuItem) o;
		return null;
	}
	public int getMenuItemCount() {
		return getComponentCount();
	}
	
	public void closeAllSubMenues(KvtMenu exceptMenu) {
		int c = getMenuItemCount();
		for (int i=0; i<c; i++) {
			KvtMenuItem item = getMenuItemAt(i);
			if (item instanceof KvtMenu && !item.equals(exceptMenu)) {
				((KvtMenu)item).hidePopupMenu();
			}
		}
	}	
	public boolean isOpen() {
		return super.isOpen;
	}	
	public void close() {
        if (owner != null) {
            try {
                super.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < getComponentCount(); i++) {
            KvtMenuItem item = (KvtMenuItem) getComponent(i);
            if (item != null) {
                item.setButtonSelected(false);
            }
        }
        if (owner != null) {
            owner.repaint();
        }
	}
}
