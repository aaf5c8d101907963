package com.garravan.kemro.kvs.teach.basic.framework.base;

import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbMenuButtonRenderer;
import com.garravan.kemro.kvs.teach.framework.base.KvtDefaultPopupMenu;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenu;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenuItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandMenu;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

/**
 * Menu button in the grid menu bar that opens a KvtbDefaultPopupMenu.
 */
public class KvtbMenu extends KvtMenu
{
	/**
	* Constructs a <code>KvtbMenu</code> with the specified command.
	*
	* @param commandMenu  the command menu
	**/
	public KvtbMenu(KvtCommandMenu commandMenu, KvtDefaultPopupMenu parentPopupMenu)
	{
		super(commandMenu, parentPopupMenu);

		setSingleLineJustification(32);

		setLabelRenderer(new KvtbMenuButtonRenderer());
		setButtonRenderer(new KvtbMenuButtonRenderer());
	}

	/**
	* Constructs a <code>KvtbMenu</code> with the specified command.
	*
	* @param commandMenu  the command menu
	**/
	public KvtbMenu(KvtCommandMenu commandMenu)
	{
		super(commandMenu);

		setSingleLineJustification(32);

		setLabelRenderer(new KvtbMenuButtonRenderer());
		setButtonRenderer(new KvtbMenuButtonRenderer());
	}

	/**
	* Constructs a <code>KvtbMenu</code> with the specified command.
	*
	* @param commandMenu  the command menu
	**/
	public KvtbMenu(KvtCommandMenu commandMenu, KvtDefaultPopupMenu parentPopupMenu, boolean showIcon)
	{
		super(commandMenu, parentPopupMenu, showIcon);

		setSingleLineJustification(32);

		setLabelRenderer(new KvtbMenuButtonRenderer());
		setButtonRenderer(new KvtbMenuButtonRenderer());
	}

	public Dimension getPreferredSize()
	{
		final int width  = 8;
		final int height = 16;

		Dimension dim = super.getPreferredSize();

		// The label's own width is ignored. Width is always 12 columns of 8 = 96 px, and height is
		// rounded down to rows with a minimum of one.
		dim.width  = (KvtbMenuBar.MENU_BUTTON_COLUMNS + 0) * width;
		dim.width  = Math.max(width, dim.width / width * width);
		dim.height = Math.max(height, dim.height / height * height);

		return dim;
	}

	/**
	 * A menu is only visible while it is enabled.
	 *
	 * @return <code>true</code> if this component is visible and enabled;
	 *         <code> false</code> otherwise
	 */
	public boolean isVisible()
	{
		// Disabled menus count as hidden, so the popup's visible-only counts and navigation skip
		// them.
		return super.isVisible() && isEnabled();
	}

	protected KvtMenu createMenu(KvtCommandMenu commandMenu, KvtDefaultPopupMenu parentPopupMenu, boolean showIcon)
	{
		return new KvtbMenu(commandMenu, parentPopupMenu, showIcon);
	}

	protected KvtMenuItem createMenuItem(KvtCommandItem inCommandItem)
	{
		return new KvtbMenuItem(inCommandItem);
	}

	protected KvtDefaultPopupMenu createDefaultPopupMenu()
	{
		return new KvtbDefaultPopupMenu();
	}

	/**
	 * Focus events don't reach the superclass here; the others (a click on the key) do.
	 */
	public void processEvent(AWTEvent awtEvent)
	{
		if (awtEvent instanceof FocusEvent)
		{
			 return;
		}
		super.processEvent(awtEvent);
	}

	/**
	 * The command runs first, then sibling submenus close. The popup is created on first use and
	 * toggled only if the menu has items; otherwise only the command runs.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		m_commandItem.executeCommand();

		if (m_parentPopupMenu != null)
		{
			m_parentPopupMenu.closeAllSubMenues(this);
		}

		if (m_popupMenu == null)
		{
			createPopup();
		}

		if (0 < ((KvtCommandMenu)m_commandItem).getCommandItemCount())
		{
			if (m_popupMenu.isOpen())
			{
				m_popupMenu.close();
			}
			else
			{
				showPopupMenu();
			}
		}
	}

	/**
	 * Counts all command items, disabled ones included.
	 */
	public int getItemCount()
	{
		return ((KvtCommandMenu)m_commandItem).getCommandItemCount();
	}

	public long getRenderFlags()
	{
		long l = super.getRenderFlags();

		// render as pressed while the menu is open
		if(isOpen())
		{
			l |= 4L;
		}
		return l;
	}
}
