package com.garravan.kemro.kvs.control.menu;

import com.ibm.log4j.Category;
import com.garravan.util.ImageLoader;

import java.awt.Image;
import java.awt.event.ActionEvent;

/**
 * The menu entry of the commandmenu can also be an popup menu. This class
 * creates them and manage them.
 */

public class KvsMenu extends KvsMenuItem
{
	// The popup menu that should contain childs
	private KvsDefaultPopupMenu m_popupMenu;
	protected KvsDefaultPopupMenu m_parentPopupMenu;
	
	/**
	 * Loaded once for the class; if loading fails it stays null and submenus show no submenu icon.
	 */
	private static Image MENU_ICON;
	
	private static final Category CAT = Category.getInstance(KvsMenu.class.getName());
	
	static
	{
		try
		{
		    MENU_ICON = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/util/images/menu/submenu_m.gif");
		}
		catch (Exception e)
		{
		    CAT.kebaDebug("", e);
		}
	} // static
	
	public KvsMenu(KvsCommandMenu commandMenu, KvsDefaultPopupMenu parentMenu)
	{
		this(commandMenu, parentMenu, false);
	} // constructor
	
	public KvsMenu(KvsCommandMenu commandMenu)
	{
		this(commandMenu, null, false);
	} // constructor
	
	/**
	 * bIsThisAChild marks a submenu inside another popup; only such menus get the submenu icon.
	 */
	public KvsMenu(KvsCommandMenu commandMenu, KvsDefaultPopupMenu parentMenu, boolean bIsThisAChild)
	{
		super(commandMenu);

        if (bIsThisAChild && MENU_ICON != null)
            setImage(MENU_ICON);
		m_parentPopupMenu = parentMenu;
	} // constructor
	
    /**
     * Left empty so a menu never shows the check mark that KvsMenuItem.setChecked would set.
     */
    public void setChecked(boolean b)
    {
    } // setChecked
    
	/**
	 * Creates the popup menu throug the commandmenu model.
	 */
	private void createPopup()
	{
		// The popup is built once, on first use; later changes to the command menu's items do not
		// change it.
		if (m_popupMenu == null)
		{
		  	// create the popup menu
		  	m_popupMenu = new KvsDefaultPopupMenu();
        	KvsCommandItem commandItem;
		  	KvsMenuItem curMenuItem;
		  	
      		for(int i=0;i<((KvsCommandMenu)m_commandItem).getCommandItemCount();i++)
      		{
	        	commandItem = ((KvsCommandMenu)m_commandItem).getCommandItemAt(i);
      			curMenuItem = null;

			 	// Nested command menus become KvsMenu entries with this popup as their parent, so
			 	// they can close their siblings.
			 	if(commandItem instanceof KvsCommandMenu)
	      			curMenuItem = new KvsMenu((KvsCommandMenu)commandItem, m_popupMenu, true);		      				
		    	else
	      			curMenuItem = new KvsMenuItem(commandItem);		      				

  				m_popupMenu.addMenuItem(curMenuItem);		      				
		  	}
		}
	} // createPopup
	
	/**
	 * Executes the command of this menu and closes the other submenus of the
	 * parent menu. If the popup menu doesn't exist yet, it is created. If it
	 * has entries, it is shown.
	 */
	public void actionPerformed(ActionEvent actionEvent)
	{
		// The command runs first, then sibling submenus are closed, and the popup is shown only if
		// the menu has entries.
		m_commandItem.executeCommand();
		if(m_parentPopupMenu != null)
			m_parentPopupMenu.closeAllSubMenues(this);
	  	
		if (m_popupMenu == null)
			createPopup();
		
		if(0 < ((KvsCommandMenu)m_commandItem).getCommandItemCount())
		  	m_popupMenu.show(this);
	} // actionPerformed
	
	/**
	 * Closes all menus relatives to this menu.
	 */
	public void closeAllMenus()
	{
		// Nested popups are closed depth-first before this menu's own popup.
		hidePopupMenu();
		if (m_parentPopupMenu != null)
			m_parentPopupMenu.close();
	} // closeAllMenus

	public void hidePopupMenu()
	{
		if(m_popupMenu != null)
		{
			int menuItemCount = m_popupMenu.getMenuItemCount();
			
			KvsMenuItem menuItem;
			for(int i=0;i<menuItemCount;i++)
			{
				menuItem = m_popupMenu.getMenuItemAt(i);
				if(menuItem instanceof KvsMenu)
					((KvsMenu)menuItem).hidePopupMenu();
			}
			
			m_popupMenu.close();
		}
	} // hidePopupMenu
	
	public void hideMenu()
	{
		closeAllMenus();
	} // hideMenu
	
	public boolean isOpen()
	{
		return (m_popupMenu != null) && m_popupMenu.isShowing();
	} // isOpen

	public KvsMenuItem getMenuItem(KvsCommandItem commandItem)
	{
		// Builds the popup if needed; returns null when no entry belongs to commandItem.
		if(m_popupMenu == null) createPopup();

		KvsMenuItem menuItem = null;
		int menuItemCount = m_popupMenu.getMenuItemCount();

		for(int i=0;i<menuItemCount;i++)
		{
			menuItem = m_popupMenu.getMenuItemAt(i);
			if(menuItem.getCommandItem().equals(commandItem))
				return menuItem;
		}

		return null;
	} // getMenuItem
}
