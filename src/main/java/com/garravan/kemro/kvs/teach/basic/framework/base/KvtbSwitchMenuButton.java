/*
 * Shows a menu bar switch button that is drawn like the menu keys, cannot take focus, and is sized
 * in whole 8 by 16 pixel cells. When showMenuIndex is set, its label gets a number prefix.
 */
package com.garravan.kemro.kvs.teach.basic.framework.base;

import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbMenuButtonRenderer;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenuBar;
import com.garravan.kemro.kvs.teach.framework.base.KvtSwitchMenuButton;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.util.Config;

import java.awt.Dimension;

/**
* A switch menu button for the menu bar.
*/
public class KvtbSwitchMenuButton extends KvtSwitchMenuButton
{
	/**
	 * Read once when the class loads.
	 */
	private static boolean showMenuIndex = Config.getBooleanProperty("showMenuIndex", false);

	public KvtbSwitchMenuButton(KvtMenuBar menu)
	{
		super(menu);

		setLabelRenderer(new KvtbMenuButtonRenderer());
		setButtonRenderer(new KvtbMenuButtonRenderer());
		setFocusable(false);

		if (showMenuIndex)
		{
			// The label becomes MENU_BUTTON_COUNT, which is 6, then "|", then the translated text
			// for "General.menu.switch".
			setLabel("" + KvtbMenuBar.MENU_BUTTON_COUNT + "|" + KvtTranslation.getTranslationText("General.menu.switch"));
		}
	}

	public Dimension getPreferredSize()
	{
		final int width  = 8;
		final int height = 16;

		Dimension dim = super.getPreferredSize();

		// Rounds down to whole cells, so 50 by 20 becomes 48 by 16.
		dim.width  = dim.width  / width  * width;
		dim.height = dim.height / height * height;

		return dim;
	}
}
