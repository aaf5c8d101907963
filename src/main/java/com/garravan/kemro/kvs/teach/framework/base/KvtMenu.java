/*
 * Menu entry that opens a popup of its command menu's visible children, with nested command menus
 * becoming further KvtMenu instances. actionPerformed runs the command and closes sibling submenus
 * in the parent popup. createPopup then reuses or rebuilds the popup before it is shown. Closing
 * walks the popup tree depth first, so inner popups close before their parents. m_popupMenu is
 * shared by createPopup, getMenuItem, isOpen and the hide methods.
 */
package com.garravan.kemro.kvs.teach.framework.base;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandMenu;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.mask.KvtMask;
import com.garravan.util.ImageLoader;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;

public class KvtMenu extends KvtMenuItem {
	protected KvtDefaultPopupMenu m_popupMenu;
	protected KvtDefaultPopupMenu m_parentPopupMenu;
	private static Image MENU_ICON = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/menu/submenu_m.gif");
    private int lastVisibleItemCount = 0;
	
	public KvtMenu(KvtCommandMenu commandMenu, KvtDefaultPopupMenu parentPopupMenu) {
		this(commandMenu, parentPopupMenu, false);
	}	

	public KvtMenu(KvtCommandMenu commandMenu) {
		this(commandMenu, null, false);
	}

	public KvtMenu(KvtCommandMenu commandMenu, KvtDefaultPopupMenu parentPopupMenu, boolean showIcon) {
		super(commandMenu);
		// In user input mode 1 the entry never takes keyboard focus.
		if (KvConstants.USER_INPUT_MODE == 1) {
            setFocusingEnabled(false);
            setFocusable(false);
        }
		if (showIcon && MENU_ICON != null)
			setImage(MENU_ICON);
		m_parentPopupMenu = parentPopupMenu;
	}

	public void setChecked(boolean bCheck) {}

	protected KvtMenu createMenu(KvtCommandMenu commandMenu, KvtDefaultPopupMenu parentPopupMenu, boolean showIcon) {
		return new KvtMenu(commandMenu, parentPopupMenu, showIcon);
	}
	protected KvtMenuItem createMenuItem(KvtCommandItem inCommandItem) {
		return new KvtMenuItem(inCommandItem);
	}
	protected KvtDefaultPopupMenu createDefaultPopupMenu() {
		return new KvtDefaultPopupMenu();
	}

	protected void createPopup() {
	    // With hidden disabled menus the popup is rebuilt on every call. Otherwise the cached
	    // popup is reused until the visible items change.
	    if (KvtCommandModel.HIDE_DISABLED_MENUES) {
            m_popupMenu = null;
        } else {
            // Visible command items are compared in order with the cached popup's entries. Cached
            // A,B against visible A,C flags a change at position 1, and a third visible item flags
            // one because the popup has only two entries.
            int visibleCount = 0;
            boolean itemsChanged = false;
            for (int i = 0; i < ((KvtCommandMenu) m_commandItem).getCommandItemCount(); i++) {
                KvtCommandItem visibleItem = ((KvtCommandMenu) m_commandItem).getCommandItemAt(i);
                if (visibleItem.isVisible()) {
                    if (m_popupMenu != null && (visibleCount >= m_popupMenu.getMenuItemCount()
                            || !m_popupMenu.getMenuItemAt(visibleCount).getCommandItem().equals(visibleItem)))
                        itemsChanged = true;
                    visibleCount++;
                }
            }
            // A changed visible count also drops the cached popup, which forces the rebuild below.
            if (lastVisibleItemCount != visibleCount || itemsChanged) {
                lastVisibleItemCount = visibleCount;
                m_popupMenu = null;
            }
	    }
	    // An empty popup is still created when nothing is visible; checkOpenPopup then refuses to
	    // show it.
	    if (m_popupMenu == null) {
	        KvtMenuItem first = null;
	        KvtMenuItem last = null;
	        
    		m_popupMenu = createDefaultPopupMenu();
    		int cnt = ((KvtCommandMenu) m_commandItem).getCommandItemCount();
    		KvtCommandItem item;
    		KvtMenuItem menuItem;
    		for (int i = 0; i < cnt; i++) {
                menuItem = null;
                item = ((KvtCommandMenu) m_commandItem).getCommandItemAt(i);
                if (item.isVisible()) {
                    // Submenus get the new popup as their parent so their actionPerformed can
                    // close siblings there; only plain items count for the first and last border
                    // flags.
                    if (item instanceof KvtCommandMenu) {
        				menuItem = createMenu((KvtCommandMenu) item, m_popupMenu, true);
        			} else {
        				menuItem = createMenuItem(item);
        				if (null == first) {
                            first = menuItem;
                        }
                        last = menuItem;
                        menuItem.setRenderFlags(10240L);
        			}
        			m_popupMenu.addMenuItem(menuItem);
                }
    		}

            // first and last plain items get their own border flags
            if (null != first) {
                // A single plain item ends up with no border flags at all.
                if (first == last) {
                    first.resetRenderFlags();
                } else {
                    last.resetRenderFlags();
                    last.setRenderFlags(2048L);
                    first.resetRenderFlags();
                    first.setRenderFlags(8192L);
                }
            }
        }
	}


	public void actionPerformed(ActionEvent ev) {

		// The command runs before the popup is built, so visibility changes it makes show up in
		// the items listed.
		super.m_commandItem.executeCommand();

		if (m_parentPopupMenu != null) {
			m_parentPopupMenu.closeAllSubMenues(this);
		}
		createPopup();
		// With no visible entries, the open mask menu is closed instead of showing an empty popup.
		if (checkOpenPopup())
			showPopupMenu();
		else
			KvtMask.closeOpenMaskMenu();

	}

	protected boolean checkOpenPopup() {
        return m_popupMenu != null && 0 < m_popupMenu.getComponentCount();
	}

	protected void showPopupMenu() {
        m_popupMenu.show(this);
	}

	public void closeAllMenus() {
		// This menu's whole subtree is closed first, then the popup this entry sits in.
		hidePopupMenu();
		if (m_parentPopupMenu != null)
			m_parentPopupMenu.close();
	}

	public void hidePopupMenu() {
		if (m_popupMenu != null) {
			int c = m_popupMenu.getMenuItemCount();
			for (int i=0; i<c; i++) {
				KvtMenuItem item = m_popupMenu.getMenuItemAt(i);
				if (item instanceof KvtMenu) {
					((KvtMenu)item).hidePopupMenu();
				}
			}
			m_popupMenu.close();
		}
	}

	public boolean isOpen() {
		return m_popupMenu != null && m_popupMenu.isShowing();
	}

	/**
	 * The popup is built on demand; the result is the entry whose command item equals the
	 * argument, or null.
	 */
	public KvtMenuItem getMenuItem(KvtCommandItem commandItem) {
		if (m_popupMenu == null)
			createPopup();
		int c = m_popupMenu.getMenuItemCount();
		for (int i=0; i<c; i++) {
			KvtMenuItem item = m_popupMenu.getMenuItemAt(i);
			if (item.getCommandItem().equals(commandItem))
				return item;
		}
		return null;
	}

	public long getRenderFlags() {
	    long l = super.getRenderFlags();
        // Toggle-button command menus add bits 1 and 2 to the inherited flags; the cast assumes
        // the command item is a KvtCommandMenu.
        if (null != super.m_commandItem && ((KvtCommandMenu)super.m_commandItem).isToggleButton()) {
            l |= 2L;
            l |= 1L;
        }
        return l;
    }

	public void paint(Graphics g) {
		super.paint(g);
	}
}
