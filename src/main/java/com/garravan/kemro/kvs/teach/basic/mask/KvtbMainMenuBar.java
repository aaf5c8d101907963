package com.garravan.kemro.kvs.teach.basic.mask;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenu;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandMenu;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtGridBagLayout;
import com.garravan.kemro.kvs.teach.mask.KvtMainMenuBar;
import com.garravan.kemro.kvs.teach.util.KvtHTFunctionKeyStore;

import java.awt.Component;
import java.awt.event.KeyEvent;

public class KvtbMainMenuBar extends KvtMainMenuBar
{
	public KvtbMainMenuBar()
	{
		super(false);
	}
	
	
	@Override
	protected void createLayout()
	{
		if (m_maskMenu != null)
		{
			setLayout(new KvtGridBagLayout(14, 1));
		}
		else
		{
			setLayout(new KvtGridBagLayout(1, 1));
		}
	}
	

	@Override
	protected KvtMenu createMenu(KvtCommandMenu inSubCommandMenu)
	{
		return new KvtbMainMenu(inSubCommandMenu, this);
	}
	

	@Override
	public Component add(Component inComponent)
	{
		// Every component gets the same constraint, and null is returned instead of the component,
		// so callers must not use the result.
		KvtGridBagLayout.Constraint constraint = new KvtGridBagLayout.Constraint(1, 1, 1, 1, 4, 4);
		add(inComponent, constraint);
		return null;
	}
	

	/**
	 * Handles a key event.
	 * @param inEvent Event to handle.
	 */
	public void handleKeyEvent(KeyEvent inEvent)
	{
		if (!inEvent.isConsumed())
		{
			if (inEvent.getID() == KeyEvent.KEY_PRESSED && permitKeyEvent())
			{
				int function = KvtHTFunctionKeyStore.getFunctionKeyIndex(getMenuPrefix(), inEvent);
				// A negative index means the key is no function key for this menu prefix, so the
				// event stays unconsumed.
				if (function >= 0)
				{
					// close currently open popup menu
					KvToolkit.closePopup();
					KvToolkit.closePopupMenu();
					// select menu
					if (KvToolkit.getOpenModalCount() <= 0)
					{
						// With a modal dialog open, popups still close and the key is consumed,
						// but no menu is selected.
						selectMenu(function);
					}
					// ... and consume
					inEvent.consume();
				}
			}
		}
	}
	

	/**
	 * Selects the menu with the given index; an index beyond the available menus shows the previous mask.
	 * @param inMenuIndex Index of menu to select.
	 */
	@Override
	protected void selectMenu(int inMenuIndex)
	{
		// For example, with 3 menus an index of 3 or more shows the previous mask.
		if (inMenuIndex < getComponentCount())
		{
			super.selectMenu(inMenuIndex);
		}
		else
		{
			KvFrame.getInstance().showPrevMask();
		}
	}
}
