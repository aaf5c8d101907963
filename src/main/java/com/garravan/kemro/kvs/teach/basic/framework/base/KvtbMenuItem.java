/*
 * Shows a popup menu item that can take focus, is drawn like the menu keys, is sized in 8 by 16
 * pixel cells, and counts as hidden while disabled, so a disabled item takes no space.
 */
package com.garravan.kemro.kvs.teach.basic.framework.base;

import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbMenuButtonRenderer;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenuItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

public class KvtbMenuItem extends KvtMenuItem
{
	/**
	* Constructs a menu item for the specified command item.
	*
	* @param inCommandItem  command item
	*/
	public KvtbMenuItem(KvtCommandItem inCommandItem)
	{
		super(inCommandItem);

		setFocusingEnabled(true);
		setSingleLineJustification(32);

		setLabelRenderer(new KvtbMenuButtonRenderer());
		setButtonRenderer(new KvtbMenuButtonRenderer());
	}


 	protected void processKeyEvent(KeyEvent keyEvent)
    {
		// Marks each key event consumed before the superclass sees it; KvtbMenuBar.handleKeyEvent
		// skips consumed events.
		keyEvent.consume();

		super.processKeyEvent(keyEvent);
    }


    public Dimension getPreferredSize()
	{
		final int width  = 8;
		final int height = 16;

		Dimension dim = super.getPreferredSize();
		
		// A visible item is rounded down to cells, so 70 by 20 becomes 64 by 16. A hidden or
		// disabled item reports 0 by 0.
		if (isVisible())
		{
			dim.width  = dim.width  / width  * width;
			dim.height = dim.height / height * height;
		}
		else
		{
			dim.width = 0;
			dim.height = 0;
		}

		return dim;
	}

	/**
	 * A disabled item counts as invisible, so the popup menu's visible-only counts and lookups
	 * leave it out.
	 */
	public boolean isVisible()
	{
		return super.isVisible() && isEnabled();
	}
}
