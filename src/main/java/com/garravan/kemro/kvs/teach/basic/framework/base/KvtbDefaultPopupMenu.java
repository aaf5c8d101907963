/*
 * Shows a popup menu on a grid of 8 by 16 pixel cells, numbers its items in the left margin, and
 * lets the user pick items by typing digits or by using the Up, Down, Escape and Enter keys.
 * KvtbPopupMenuBorder paints the numbers and reads the menu's typed number to highlight one. The
 * overridden count and getComponent methods see only visible items, while getSuperComponentCount
 * and getSuperComponent see every item, so a number stays tied to the item's raw position. show
 * registers the menu with the key dispatcher and closes whichever menu the static m_lastopen
 * holds; close clears it and unregisters. Sizes and insets are rounded down to whole cells.
 */
package com.garravan.kemro.kvs.teach.basic.framework.base;

import com.garravan.kemro.kv.control.KvFocusManagerInterface;
import com.garravan.kemro.kvs.teach.basic.control.KvtbGraphics;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.border.KvtbLineBorder;
import com.garravan.kemro.kvs.teach.basic.util.KvtbConstants;
import com.garravan.kemro.kvs.teach.framework.base.KvtDefaultPopupMenu;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenuItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtKeyDispatcher;
import com.garravan.kemro.kvs.teach.framework.util.KvtKeyDispatcherListener;

import rentaria.awt.FocusManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

public class KvtbDefaultPopupMenu extends KvtDefaultPopupMenu implements KvtKeyDispatcherListener
{
	/**
	 * Number built from the typed digits, taken as a 1-based raw item position; 0 means nothing is
	 * typed. Any other pressed key resets it.
	 */
	private int m_selectionInput = 0;
	/**
	 * Time of the first digit of the current number, so the 1.5 second window runs from that digit
	 * and not from the last one.
	 */
	private long m_selectionTimeStamp = 0;

	/**
	 * Shared by all instances so that showing one menu closes the menu shown before it.
	 */
	private static KvtbDefaultPopupMenu m_lastopen = null;

	/**
	* Constructs a popup menu.
	*/
	public KvtbDefaultPopupMenu()
	{
		super();

		// The border keeps this menu so that it can read m_selectionInput while painting.
		KvtbLineBorder b = new KvtbPopupMenuBorder(this);
		setBorder(b);
		setAutoClose(true);
		setFocusingEnabled(true);
	}

	/**
	* Border that draws the selection numbers in front of the visible menu items.
	*/
	protected static class KvtbPopupMenuBorder extends KvtbLineBorder
	{
		private final KvtbDefaultPopupMenu popupMenu;

		protected KvtbPopupMenuBorder(final KvtbDefaultPopupMenu menu) {
			this.popupMenu = menu;
		}

		public void paint(Component comp, Graphics g)
		{
			super.paint(comp, g);

			if (comp instanceof KvtbDefaultPopupMenu)
			{
				final KvtbDefaultPopupMenu component = (KvtbDefaultPopupMenu)comp;
				Rectangle rectangle = component.getBounds();
				// Numbers start one cell right of and one row below the border's inner edge.
				rectangle.x = m_extra_out.left + m_extra_in.left + 8;
				rectangle.y = m_extra_out.top + m_extra_in.top + 16;

				// Every item is walked, hidden ones included, so the printed number is the raw
				// position plus one, the same number the digit keys use. A hidden item keeps its
				// number but gets no row.
				int cnt = component.getSuperComponentCount();

				for (int i=0; i < cnt; i++)
				{
					Component c = component.getSuperComponent(i);

					if (!c.isVisible())
					{
						continue;
					}

					// A 16 by 16 square in the focus colour marks the item whose number is being
					// typed.
					if (i == popupMenu.m_selectionInput-1)
					{
						Color color = g.getColor();
						g.setColor(KvtbConstants.COLOR_FOCUSED_BACKGROUND);
						((KvtbGraphics)g).gText.fillRect(rectangle.x, rectangle.y, 16, 16);
						g.setColor(color);
					}

					if (c.isEnabled())
					{
						String cntStr;

						// One-digit numbers get a leading space so all numbers fill two columns:
						// item 3 prints " 3" and item 12 prints "12".
						if (i+1 > 9)
						{
							cntStr = Integer.toString(i+1);
						}
						else
						{
							cntStr = " " + Integer.toString(i+1);
						}

						((KvtbGraphics)g).gText.drawString(cntStr, rectangle.x, rectangle.y);
					}
					else
					{
						// Disabled items show dashes of the same width in place of the number.
						String cntStr;

						if (i+1 > 9)
						{
							cntStr = "--";
						}
						else
						{
							cntStr = " -";
						}

						((KvtbGraphics)g).gText.drawString(cntStr, rectangle.x, rectangle.y);
					}

					// Moves down one text row for each visible item.
					rectangle.y += 16;
				}
			}
		}

	}

	/**
	 * Refreshes every item, hidden ones included, and forces each to POPUP_WIDTH while keeping its
	 * own height.
	 */
	public void updateState()
	{
		int cnt = getSuperComponentCount();

		for (int i=0;i<cnt;i++)
		{
			KvtMenuItem item = (KvtMenuItem)getSuperComponent(i);
			item.updateState();

			item.setPreferredSize(POPUP_WIDTH, item.getPreferredSize().height);
		}
	}

	public Dimension getPreferredSize()
	{
		final int width  = 8;

		Dimension dim = super.getPreferredSize();

		// Rounds the width down to whole cells, so 133 becomes 128.
		dim.width  = dim.width / width * width;
		// One row per visible item plus two more, so 5 items give a height of 112.
		dim.height = (getComponentCount()+2) * 16;

		return dim;
	}

	public int countComponents()
	{
		int count = super.countComponents();

		int cnt = 0;

		for (int i = 0; i < count; i++)
		{
			if (super.getComponent(i).isVisible())
			{
				cnt++;
			}
		}

		return cnt;
	}

	public int getComponentCount()
	{
		int count = super.countComponents();

		int cnt = 0;

		for (int i = 0; i < count; i++)
		{
			if (super.getComponent(i).isVisible())
			{
				cnt++;
			}
		}

		return cnt;
	}

	private int getSuperComponentCount()
	{
		return super.countComponents();
	}

	private Component getSuperComponent(int n)
	{
		return super.getComponent(n);
	}

	/**
	 * Returns the nth visible item, or null when n is negative or too large. With A visible, B
	 * hidden and C visible, getComponent(1) returns C.
	 */
	public Component getComponent(int n)
	{
		int count = getSuperComponentCount();

		int cnt = 0;

		for (int i = 0; i < count; i++)
		{
			Component c = super.getComponent(i);

			if (c.isVisible())
			{
				if (cnt == n)
				{
					return c;
				}

				cnt++;
			}
		}

		return null;
	}


	/**
	* Adds a specified menu item to the menu
	*
	* @param menuItem  menu item to be added
	*/

	public void addMenuItem(KvtMenuItem menuItem)
	{
		super.addMenuItem(menuItem);

		// Each item is fixed to a single 16 pixel row.
		menuItem.setPreferredSize(menuItem.getPreferredSize().width, 16);
	}

	public Insets getInsets()
	{
		final int width  = 8;
		final int height = 16;

		Insets insets = super.getInsets();

		// Rounds the left inset down to cells and adds three cells (24 pixels) for the
		// two-character number and a gap, so 10 becomes 32.
		insets.left   = insets.left   / width  * width  + (3 * width);
		insets.right  = insets.right  / width  * width;
		insets.bottom = insets.bottom / height * height;
		insets.top    = insets.top    / height * height;

		return insets;
	}


	/**
	* Closes current popup based menu.
	*
	* Closes this menu from the popup panel.
	*/
	public void close()
	{
		// Cleared so that the next show does not close this menu a second time.
		m_lastopen = null;
		super.close();

		if (owner != null)
		{
			owner.repaint();
		}

		KvtKeyDispatcher.getInstance().removeKeyListener(this);
	}

	public void show(Component myowner)
	{
		// Closing the earlier menu also removes it from the key dispatcher.
		if (m_lastopen != null)
		{
			m_lastopen.close();
		}

		super.show(myowner);

		if (myowner != null)
		{
			myowner.repaint();
		}

		KvtKeyDispatcher.getInstance().addKeyListener(this);

		m_lastopen = this;
	}

	public void paint(Graphics g)
	{
	  super.paint(g);
	}

	public void handleKeyEvent(KeyEvent keyEvent)
	{
		char key = keyEvent.getKeyChar();

		if (keyEvent.getID() == KeyEvent.KEY_PRESSED)
		{
			if (Character.isDigit(key))
			{
				long time = System.currentTimeMillis();

				// digits typed within this time are combined into one selection number
				if ((m_selectionTimeStamp + 1500L) < time)
				{
					// More than 1.5 s have passed since the first digit, so a new number begins.
					m_selectionInput = 0;
					m_selectionTimeStamp = time;
				}

				// With 15 items, typing 1 and then 2 gives 12. With 8 items, 12 is too large, and
				// the next line restarts at 2.
				m_selectionInput = m_selectionInput * 10 + key - '0';

				if (m_selectionInput > getSuperComponentCount())
				{
					m_selectionInput = key - '0';
				}

				// A lone 0 gives 0 and selects nothing. A disabled item keeps the number but gets
				// no focus.
				if (m_selectionInput > 0 && m_selectionInput <= getSuperComponentCount())
				{
					KvtMenuItem item = (KvtMenuItem)getSuperComponent(m_selectionInput-1);
					if (item.isEnabled())
					{
						KvFocusManagerInterface focusManager = (KvFocusManagerInterface) FocusManager.getManager();
						focusManager.requestFocusOnComponent(item);
					}
				}
				// The return skips the reset at the end, so the next digit can extend the number.
				return;
			}
			else if (keyEvent.getKeyCode() == KeyEvent.VK_UP)
			{
				// Indices here are positions among visible items. From the first item, or when
				// nothing has focus, the selection wraps to the last item.
				int i = getSelectionIndex();

				if (i <= 0)
				{
					i = getComponentCount();
				}

				KvFocusManagerInterface focusManager = (KvFocusManagerInterface) FocusManager.getManager();
				focusManager.requestFocusOnComponent(getComponent(i-1));
			}
			else if (keyEvent.getKeyCode() == KeyEvent.VK_DOWN)
			{
				// When nothing has focus, -1 + 1 gives 0, so the first item is picked. Going down
				// from the last item also wraps to 0.
				int i = getSelectionIndex() + 1;

				int max = getComponentCount();

				if (i >= max)
				{
					i = 0;
				}

				KvFocusManagerInterface focusManager = (KvFocusManagerInterface) FocusManager.getManager();
				focusManager.requestFocusOnComponent(getComponent(i));
			}
			else if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE)
			{
				close();
			}
			else if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER)
			{
				// The item is looked up before close, and its action runs after the menu is gone.
				// When nothing has focus, getComponent(-1) returns null and no action runs.
				KvtMenuItem item = (KvtMenuItem)getComponent(getSelectionIndex());
				close();

				if (item != null)
				{
					item.actionPerformed(null);
				}
			}

			// Every other pressed key, including the arrows, Escape and Enter, clears the typed
			// number. The repaint drops the highlight.
			m_selectionInput = 0;
			repaint();
		}
	}

	/**
	 * Returns the focused item's position among visible items, or -1 when none has focus.
	 */
	private int getSelectionIndex()
	{
		for (int i = 0; i < getComponentCount(); i++)
		{
			Component c = getComponent(i);

			if (c.hasFocus())
			{
				return i;
			}
		}

		return -1;
	}
}
