package com.garravan.kemro.kvs.control.menu;

import com.garravan.kemro.kv.widgets.KvPopupMenu;

import java.awt.Component;

/**
 * The popup menu of the commandmenu is only a special KvPopupMenu. It adds its
 * menu items only with a fixed width.
 */

public class KvsDefaultPopupMenu extends KvPopupMenu
{
	/**
	 * Fixed preferred width given to every entry so the popup's entries line up.
	 */
	protected static int WIDTH = 180;
	
	public KvsDefaultPopupMenu()
	{
		super(true, true);
	} // constructor
	
	public void show(Component invoker)
	{
		super.show(invoker);
		// Auto-close is switched on after every show, and the entries are refreshed from their
		// commands each time the popup opens.
		setAutoClose(true);
		updateState();
	} // show
	
	public void removeAllMenuEntries()
	{
		removeAll();
	} // removeAllMenuEntries
	
	public void addMenuItem(KvsMenuItem menuItem)
	{
		menuItem.setPreferredSize(WIDTH, 2);
		super.addMenuItem(menuItem);
	} // addMenuItem
	
	public void updateState()
	{
		int count = getComponentCount();
		KvsMenuItem command = null;
		for (int i = 0; i < count; i++)
		{
			// The cast assumes every child is a KvsMenuItem; only addMenuItem should be used to
			// add children.
			command = (KvsMenuItem)getComponent(i);
			command.updateState();
			// set the same WIDTH
			command.setPreferredSize(WIDTH, command.getPreferredSize().height);
		} // for i
	} // updateState

	public KvsMenuItem getMenuItemAt(int i)
	{
		KvsMenuItem menuItem=null;
		Component object = getComponent(i);
		if (object instanceof KvsMenuItem) menuItem = (KvsMenuItem)object;

		return menuItem;
	} // getMenuItemAt

	public int getMenuItemCount()
	{
		return getComponentCount();
	} // getMenuItemCount	

	protected void closeAllSubMenues(KvsMenu currentMenu)
	{
		int menuItemCount = getMenuItemCount();
		KvsMenuItem curMenuItem = null;

		for(int i=0;i<menuItemCount;i++)
		{
			curMenuItem = getMenuItemAt(i);
			// Closes every sibling submenu except currentMenu, so only one submenu of this popup
			// stays open.
			if( curMenuItem instanceof KvsMenu && !curMenuItem.equals(currentMenu))
				((KvsMenu)curMenuItem).hidePopupMenu();
		}
	} // closeAllSubMenues

	public void close()
	{
		// After closing, the selection and mouse state of each entry are cleared so the entries do
		// not stay highlighted the next time the popup opens.
		super.close();
		
		KvsMenuItem menuItem;
		for( int i=0; i<getComponentCount(); i++ )
		{
			menuItem = (KvsMenuItem)getComponent(i);
			if( menuItem != null ) menuItem.setButtonSelected(false);
		} // for i
	} // close

} // KvsDefaultPopupMenu
