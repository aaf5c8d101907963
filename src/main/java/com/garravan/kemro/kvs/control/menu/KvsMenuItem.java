package com.garravan.kemro.kvs.control.menu;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.util.ImageLoader;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class represents a menu entry of a command menu.
 *
 */

public class KvsMenuItem extends KvButton implements KvsMenuInterface, ActionListener
{
	// icon for the popup menu entries
	private static Image CHECKED_ICON;
	/**
	 * Both icons are loaded once for the class; a failure is logged and leaves that icon null.
	 */
	private static Image NOT_CHECKED_ICON;

	private static Category m_logger;
	
	// This is the menu entry, represented by this item
	protected KvsCommandItem m_commandItem;
	
	// Should the selection highlight be invisible, set this flag to TRUE
	protected boolean m_hideSelection;
	
	static
	{
		try
		{
		    CHECKED_ICON = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/util/images/menu/checked_m.gif");
		}
		catch (Exception e)
		{
			getLogger().error(null, e);
		}

		try
		{
			NOT_CHECKED_ICON = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/util/images/menu/not_checked_m.gif");
		}
		catch (Exception e)
		{
		    getLogger().error(null, e);
		}
	} // static

    /**
     * Creates a menu entry for the given command.
     */
	public KvsMenuItem(KvsCommandItem commandItem)
	{
		super("", null, 7);
		
		// The text and icon are taken from the command when the item is created; updateState
		// refreshes the text later.
		setText(commandItem.getText());
		
		Image icon = commandItem.getIcon();
		if(icon != null)
			setImage(icon);
		
		addActionListener(this);
		m_commandItem = commandItem;
	} // constructor

	private static Category getLogger()
	{
		if(m_logger == null)
		{
			m_logger = Category.getInstance(KvsMenuItem.class.getName());
		}

		return m_logger;
	} // getLogger

	public KvsCommandItem getCommandItem()
	{
		return m_commandItem;
	} // getCommandItem

	/**
	 * Sets the flag to hide the selection highlight of this item.
	 */
	public void setHideSelection(boolean status)
	{
		m_hideSelection = status;
	} // setHideSelection
	
    /**
     * Executes the command of the item.
     */
	public void actionPerformed(ActionEvent actionEvent)
	{
		//executes the command
		m_commandItem.executeCommand();
	} // actionPerformed
	
	/**
	 * Shows a checked or unchecked mark on the right side of the item.
	 */
    public void setChecked(boolean b)
    {	
		setImagePosition(10);
		if(b)
			setImage(CHECKED_ICON);
		else
			setImage(NOT_CHECKED_ICON);
	} // setChecked
		
	/**
	 * Sets the selection state of this item and resets its mouse state.
	 */
    public void setButtonSelected(boolean bSelected)
    {
		super.setSelected(bSelected);
		// Clears the hover and pressed state as well, so the entry does not keep looking hovered
		// or pressed after its popup closes.
		m_mouseover = false;
		m_mousepressed = false;
    }

	public void setEnabled(boolean status)
	{
		super.setEnabled(status);
	} // setEnabled

	public String getCommandName()
	{
		return m_commandItem.getCommandName();
	} // getCommandName
	
	/**
	 * Called by the popup each time it is shown. The text and enabled state are copied from the
	 * command; the check mark is set only for checkable commands.
	 */
	protected void updateState()
	{
		setText(m_commandItem.getText());
		
		if(m_commandItem.isCheckable())
			setChecked(m_commandItem.isChecked());
		setEnabled(m_commandItem.isEnabled());
	} // updateState
}
