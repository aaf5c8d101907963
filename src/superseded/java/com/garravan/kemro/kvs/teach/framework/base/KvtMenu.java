/*
 * Menu entry that runs its own command when activated, closes sibling submenus in its parent
 * popup, and opens a popup listing the visible children of its KvtCommandMenu. createPopup builds
 * the popup lazily and keeps it between activations until the set or order of visible children
 * changes. Nested command menus become KvtMenu entries whose parent popup is this menu's popup, so
 * hiding recurses down the tree. The create methods are factory hooks that a subclass can override
 * to supply other entry or popup types.
 */
package com.garravan.kemro.kvs.teach.framework.base;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandMenu;
import com.garravan.util.ImageLoader;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;

public class KvtMenu extends KvtMenuItem
{
    /**
     * Popup holding this menu's children. It is null until createPopup first runs and is set to
     * null again when the visible children change.
     */
    protected KvtDefaultPopupMenu m_popupMenu;
    /**
     * Popup that this menu is itself an entry of. It is null for a top-level menu, such as those
     * the menu bar creates.
     */
    protected KvtDefaultPopupMenu m_parentPopupMenu;
    
    private static Image MENU_ICON = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/menu/submenu_m.gif");
    /**
     * Number of visible children when the popup was last built. Each createPopup compares against
     * it to detect a change.
     */
    private int lastVisibleItemCount = 0;
    
    public KvtMenu(KvtCommandMenu commandMenu, KvtDefaultPopupMenu parentPopupMenu)
    {
        this(commandMenu, parentPopupMenu, false);
    }
    
    public KvtMenu(KvtCommandMenu commandMenu)
    {
        this(commandMenu, null, false);
    }
    
    public KvtMenu(KvtCommandMenu commandMenu, KvtDefaultPopupMenu parentPopupMenu, boolean showIcon)
    {
        super(commandMenu);
       
        // In user input mode 1 a submenu entry does not take focus, which undoes what the
        // KvtMenuItem constructor just set for that mode.
        if(KvConstants.USER_INPUT_MODE == 1)
        {	      
        	this.setFocusingEnabled(false);
        	this.setFocusable(false);
        }
        
        if(showIcon && MENU_ICON != null)
        {
        	this.setImage(MENU_ICON);
        }
        
        m_parentPopupMenu = parentPopupMenu;
    }
    
    /**
     * Replaces the checkbox icon of KvtMenuItem with nothing, so a menu never shows a checked or
     * unchecked icon, even when its command is checkable.
     */
    public void setChecked(boolean checked)
    {
        //no checkboxes
    }
    
    protected KvtMenu createMenu(KvtCommandMenu commandMenu, KvtDefaultPopupMenu parentPopupMenu, boolean showIcon)
    {
        return new KvtMenu(commandMenu, parentPopupMenu, showIcon);
    }
    
    protected KvtMenuItem createMenuItem(KvtCommandItem inCommandItem)
    {
        return new KvtMenuItem(inCommandItem);
    }
    
    protected KvtDefaultPopupMenu createDefaultPopupMenu()
    {
        return new KvtDefaultPopupMenu();
    }
    
    protected void createPopup()
    {
    	// count visible items
    	int visibleCount = 0;
    	boolean itemsChanged = false;
        for (int i = 0; i < ((KvtCommandMenu) m_commandItem).getCommandItemCount(); i++)
        {
        	KvtCommandItem visibleItem = ((KvtCommandMenu) m_commandItem).getCommandItemAt(i);
        	if(visibleItem.isVisible())
        	{
        		// Visible children and existing popup entries are walked in step. A change is
        		// flagged when the popup has run out of entries or the entry at the same position
        		// holds another command item; without a popup the check is skipped. Example: for
        		// visible children A, B, C and a popup holding A, C, position 1 compares C with B
        		// and flags a change.
        		if(m_popupMenu != null && (visibleCount >= m_popupMenu.getMenuItemCount()
        				|| !m_popupMenu.getMenuItemAt(visibleCount).getCommandItem().equals(visibleItem)))
        			itemsChanged = true;
        		visibleCount++;
        	}
        }
        // recreate popup only if the visible items changed
        if(lastVisibleItemCount != visibleCount || itemsChanged)
        {
        	// Both the count and the order of visible items are compared against the existing popup.
        	lastVisibleItemCount = visibleCount;
        	// Clearing the reference forces the rebuild below. The old popup object is not closed
        	// here.
        	m_popupMenu = null;//reset Popup
        }
        
        if(m_popupMenu == null)
        {
        	m_popupMenu = createDefaultPopupMenu();
        	
        	// Entries are built in command order and invisible children are skipped, so popup
        	// position i matches the i-th visible child, as the comparison above expects.
        	for (int i = 0; i < ((KvtCommandMenu) m_commandItem).getCommandItemCount(); i++)
        	{
        		KvtCommandItem item = ((KvtCommandMenu) m_commandItem).getCommandItemAt(i);
        		KvtMenuItem menuItem = null;
        		if (item.isVisible())
        		{
        			if (item instanceof KvtCommandMenu)
        			{
        				// Child submenus get this popup as their parent and show the submenu icon.
        				menuItem = createMenu((KvtCommandMenu) item, m_popupMenu, true);
        			}
        			else
        			{
        				menuItem = createMenuItem(item);
        			}
        			m_popupMenu.addMenuItem(menuItem); // don't add invisible items
        		}
        	}
        }
    }

    public void actionPerformed(ActionEvent ev)
    {          
        // The steps run in this order: the command runs first, then the parent popup's other
        // submenus are hidden, then the popup is rebuilt if needed and shown.
        m_commandItem.executeCommand();

        if (m_parentPopupMenu != null)
        {
            m_parentPopupMenu.closeAllSubMenues(this);
        }

        createPopup();

        // The popup is shown whenever the command menu has any children. If all of them are
        // invisible, an empty popup is still shown.
        if(0 < ((KvtCommandMenu) m_commandItem).getCommandItemCount()) 
        {
            showPopupMenu();
        }
    }

    protected void showPopupMenu()
    {
        m_popupMenu.show(this);
    }

    public void closeAllMenus()
    {
        hidePopupMenu();

        if (m_parentPopupMenu != null)
        {
            m_parentPopupMenu.close();
        }
    }

    public void hidePopupMenu()
    {
        // Child menus are hidden first, depth first, so no nested popup stays open after its
        // parent closes.
        if (m_popupMenu != null)
        {         
            int count = m_popupMenu.getMenuItemCount();
            for (int i = 0; i < count; i++)
            {
                KvtMenuItem item = m_popupMenu.getMenuItemAt(i);
                if (item instanceof KvtMenu)
                {
                    ((KvtMenu) item).hidePopupMenu();
                }
            }
            m_popupMenu.close();
        }
    }

    public boolean isOpen()
    {
        // False before the popup is built. Otherwise it follows whether the popup component is
        // currently showing.
        return (m_popupMenu != null && ((Component) m_popupMenu).isShowing());
    }

    public KvtMenuItem getMenuItem(KvtCommandItem commandItem)
    {
        // The popup is built if needed, so lookups work before the menu was ever opened. The
        // result is null when no entry holds the command item, for example when that item is
        // invisible and was never added.
        if (m_popupMenu == null)
        {
            createPopup();
        }

        int count = m_popupMenu.getMenuItemCount();
        for (int i = 0; i < count; i++)
        {
            KvtMenuItem item = m_popupMenu.getMenuItemAt(i);
            if (item.getCommandItem().equals(commandItem))
            {
                return item;
            }
        }

        return null;
    }
    
    public long getRenderFlags()
    {
        long flags = super.getRenderFlags();
        
    	// A toggle-button command menu sets the two lowest flag bits on top of the flags returned
    	// by KvtMenuItem.
    	if (m_commandItem != null && ((KvtCommandMenu) m_commandItem).isToggleButton())
    	{
    		flags |= 2L;        	
    		flags |= 1L;
    	}
        
        return flags;
    }
    
    public void paint(Graphics g)
    {
    	super.paint(g);
    }
}
