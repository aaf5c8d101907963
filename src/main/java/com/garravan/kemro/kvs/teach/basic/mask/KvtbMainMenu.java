/*
 * Builds the basic main menu by overriding the base menu's three factory hooks, so that submenus,
 * menu items and the popup come out as their basic variants.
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
	/**
	 * Creates a new instance.
	 * @param inCommandMenu root command menu to show
	 * @param inMainMenuBar menu bar the menu belongs to
	 */
	public KvtbMainMenu(KvtCommandMenu inCommandMenu, KvtMainMenuBar inMainMenuBar)
	{
		super(inCommandMenu, inMainMenuBar, false);
	}
	

	@Override
	protected KvtMenu createMenu(KvtCommandMenu inSubCommandMenu, KvtDefaultPopupMenu inParentPopupMenu, boolean inShowIcon)
	{
		// The submenu gets the command menu, parent popup and icon flag exactly as passed in.
		return new KvtbMenu(inSubCommandMenu, inParentPopupMenu, inShowIcon);
	}
	

	@Override
	protected KvtMenuItem createMenuItem(KvtCommandItem inCommandItem)
	{
		// Each call wraps the given command item in a new menu item.
		return new KvtbMenuItem(inCommandItem);
	}
	

	@Override
	protected KvtDefaultPopupMenu createDefaultPopupMenu()
	{
		KvtbDefaultPopupMenu popup = new KvtbDefaultPopupMenu();
		// Orientation and auto-close are set before the popup is returned, so every popup made
		// here carries both settings.
		popup.setPopupOrientation(KvPopupMenu.HORIZONTAL);
		popup.setAutoClose(true);
		return popup;
	}
}
