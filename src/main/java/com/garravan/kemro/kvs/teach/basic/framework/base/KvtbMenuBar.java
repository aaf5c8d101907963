/*
 * Lays out a bar of function-key menus on 8 by 16 pixel cells in `rows` rows. add places each
 * button by its count, alternating rows and moving right one 13-column slot per pair.
 * handleKeyEvent turns function keys into a menu index, and Escape into the cancel item while a
 * dialog has focus. While a popup menu item has focus, Left and Right step to neighbouring menus,
 * starting from the index that selectMenu last stored. When the bar sits in a KvtMask, setBounds
 * lifts it onto the cell grid and getInsets adds that lift to the bottom.
 */
package com.garravan.kemro.kvs.teach.basic.framework.base;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kvs.teach.basic.control.KvtbFocusManager;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbButton;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbMenuButtonRenderer;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.border.KvtbLineBorder;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenu;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenuBar;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenuItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandMenu;
import com.garravan.kemro.kvs.teach.framework.mask.KvtMask;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtGridBagLayout;
import com.garravan.kemro.kvs.teach.util.KvtHTFunctionKeyStore;
import com.garravan.util.Config;

import rentaria.awt.ERootPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyEvent;

public class KvtbMenuBar extends KvtMenuBar
{
	/**
	 * Read once at class load; it changes the column offset used in add.
	 */
	private static boolean showMenuIndex = Config.getBooleanProperty("showMenuIndex", false);

	public static final int BUTTON_HEIGHT_KVTB = 16;
	public static final int MENU_BUTTON_COLUMNS = 12;
	public static final int MENU_BUTTON_COUNT = 6;
	public static final int MENU_ROWS = 2;
	public static final int MENU_COLUMNS = 40;
	private static String[] okKeys = {"General.menu.ok",      "MakroSelectionMask.menu.choice"};
	/**
	 * Command names matched case-insensitively when Escape is pressed in a dialog.
	 */
	private static String[] cancelKeys = {"General.menu.cancel"};

	/**
	 * rows falls back to MENU_ROWS when it is 0 or less. columns is stored as given, and
	 * createLayout uses MENU_COLUMNS when it is 0 or less.
	 */
	protected int rows;
	protected int columns;
	/**
	 * The menu index last passed to selectMenu; selectNextMenu and selectPrevMenu start from it.
	 */
	private int m_lastKeyCode;
	/**
	 * Pixels that setBounds moved the bar up, from 0 to 15. getInsets adds it to the bottom inset.
	 */
	private int m_belowRow;

	private static Dimension ZERO = new Dimension(0,0);

	public KvtbMenuBar(int menuCount, int rows, int columns)
	{
		super(menuCount);
		this.rows    = (0 < rows) ? rows : MENU_ROWS;
		this.columns = columns;

		// Runs after rows and columns are set, because the layout is sized from them.
		createLayout();
	}

	protected void createLayout()
	{
		setLayout(new KvtGridBagLayout((0 < rows) ? rows : MENU_ROWS, ((0 < columns) ? columns : MENU_COLUMNS)));

		KvtbLineBorder b = new KvtbLineBorder();
		setBorder(b);
		// Only the top line of the border is drawn.
		b.setSides(true, false, false, false);
	}

	public Dimension getPreferredSize()
	{
		// An empty bar takes no space.
		if(getComponentCount() <= 0)
		{
			return ZERO;

		}

		final int width  = 8;
		final int height = 16;

		Dimension dim = super.getPreferredSize();

		// Rounds down to whole cells, so 203 by 40 becomes 200 by 32.
		dim.width  = dim.width  / width  * width;
		dim.height = dim.height / height * height;

		return dim;
	}

	/**
	 * A page lies 6 pixels below a cell row (the mask pane's border) and ends 2 below one: its bar
	 * reaches up to the row its top lies in, so its keys lie 2 pixels higher, each on the rows it
	 * is drawn in (a click on a key's top hit the key above), and its lines keep their cells.
	 */
	public void setBounds(int x, int y, int width, int height)
	{
		m_belowRow = 0;
		if (getParent() instanceof KvtMask)
		{
			// Adds the offsets of the parents up to the root panel and keeps the remainder of 16.
			// A bar at y 200 in a mask at y 102 gives 302 % 16 = 14.
			m_belowRow = y;
			for (Component c = getParent(); c != null && !(c instanceof ERootPanel); c = c.getParent())
			{
				m_belowRow += c.getY();
			}
			m_belowRow %= 16;
		}
		// The top moves up by the same amount the height grows, so the bottom edge stays where it
		// was.
		super.setBounds(x, y - m_belowRow, width, height + m_belowRow);
	}

	protected void selectMenu(int menuKey)
	{
		KvToolkit.closePopup();

		if (m_lastKeyCode != menuKey)
		{
			// Popup menus are closed only when a different menu is chosen, so pressing the same
			// key again leaves the open popup to the superclass selection.
			KvToolkit.closePopupMenu();
		}

		m_lastKeyCode = menuKey;

		super.selectMenu(menuKey);
	}

	public void handleKeyEvent(KeyEvent event)
	{
		// Consumed events and key releases are ignored.
		if (!event.isConsumed() && event.getID() == KeyEvent.KEY_PRESSED)
		{
			if (!permitKeyEvent())
			{
				return;
			}

			// A negative index means no function key of this bar matched.
			int index = KvtHTFunctionKeyStore.getFunctionKeyIndex(getMenuPrefix(), event);

			// While a dialog has focus and no function key matched, Escape looks for the cancel
			// item. An item flagged as cancel always takes the index, so the last such item wins.
			// An item whose name matches cancelKeys takes it only if nothing was found yet.
			if (((KvtbFocusManager)KvtbFocusManager.getManager()).getFocusOwner() instanceof KvDialog && index < 0)
			{
				String[] searchKey = null;
				boolean searchOk = false;
				boolean searchCancel = false;

				if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					searchKey = cancelKeys;
					searchCancel = true;
				}

				if (searchKey != null)
				{
					for (int i = 0; i < getComponentCount(); i++)
					{
						Component c = getComponent(i);

						if (c instanceof KvtMenuItem)
						{
							KvtCommandItem item = ((KvtMenuItem) c).getCommandItem();

							if ((searchOk && item.isOkButton()) || (searchCancel && item.isCancelButton()))
							{
								index = i;
							}
							else
							{
								String name = item.getCommandName();

								for (int x = 0; x < searchKey.length; x++)
								{
									if (searchKey[x].equalsIgnoreCase(name))
									{
										if (index < 0)
										{
											index = i;
										}
									}
								}
							}
						}
					}
				}
			}

			// Left and Right work only while a popup menu item has focus. They consume the key and
			// skip the function-key selection.
			if (((KvtbFocusManager)KvtbFocusManager.getManager()).getFocusOwner() instanceof KvtbMenuItem)
			{
				if (event.getKeyCode() == KeyEvent.VK_RIGHT)
				{
					selectNextMenu();
					event.consume();
					return;
				}
				else if (event.getKeyCode() == KeyEvent.VK_LEFT)
				{
					selectPrevMenu();
					event.consume();
					return;
				}
			}

			if (index >= 0)
			{
				selectMenu(index);
				event.consume();
			}
		}
	}

	private void selectNextMenu()
	{
		// Searches forward from the last selected menu, then wraps from 0, and picks the first
		// enabled, visible KvtbMenu with items. With 6 menus, the last one at 4 and only menu 1
		// qualifying, it checks 5, 0 and then 1. If no menu qualifies, nothing happens.
		for (int i = m_lastKeyCode + 1; i < getComponentCount(); i++)
		{
			Component c = getComponent(i);

			if (c instanceof KvtbMenu &&
				c.isEnabled() &&
				c.isVisible() && ((KvtbMenu)c).getItemCount() > 0)
			{
				selectMenu(i);
				return;
			}
		}

		for (int i = 0; i < m_lastKeyCode; i++)
		{
			Component c = getComponent(i);

			if (c instanceof KvtbMenu &&
				c.isEnabled() &&
				c.isVisible() && ((KvtbMenu)c).getItemCount() > 0)
			{
				selectMenu(i);
				return;
			}
		}
	}

	private void selectPrevMenu()
	{
		// Mirror of selectNextMenu: searches backward first, then wraps from the end.
		for (int i = m_lastKeyCode - 1; i >= 0; i--)
		{
			Component c = getComponent(i);

			if (c instanceof KvtbMenu &&
				c.isEnabled() &&
				c.isVisible() && ((KvtbMenu)c).getItemCount() > 0)
			{
				selectMenu(i);
				return;
			}
		}

		for (int i = getComponentCount() - 1; i > m_lastKeyCode; i--)
		{
			Component c = getComponent(i);

			if (c instanceof KvtbMenu &&
				c.isEnabled() &&
				c.isVisible() && ((KvtbMenu)c).getItemCount() > 0)
			{
				selectMenu(i);
				return;
			}
		}
	}

	protected KvButton createFillButton()
	{
		// A disabled button that cannot take focus, drawn like a menu key.
		KvButton b = new KvtbButton();

		b.setButtonRenderer(new KvtbMenuButtonRenderer());
		b.setLabelRenderer(new KvtbMenuButtonRenderer());

		b.setFocusingEnabled(false);
		b.setEnabled(false);

		return b;
	}

	protected int getButtonHeight()
	{
		// One 16 pixel row per bar row, so 2 rows give 32.
		return BUTTON_HEIGHT_KVTB * rows;
	}


	protected KvtMenu createMenu(KvtCommandMenu commandMenu)
	{
		return new KvtbMenu(commandMenu);
	}


	protected KvButton createSwitchButton()
	{
		KvtbSwitchMenuButton b = new KvtbSwitchMenuButton(this);

		return b;
	}


	public Component add(Component component)
	{
		int count  = getComponentCount();
		// The offset follows the parity of the count, not the row. With 2 rows, every second
		// button is shifted 2 columns, or 5 columns when menu indexes are not shown.
		int offset = (showMenuIndex ? 2 : 5);
		if (count % 2 == 0)
		{
			offset = 0;
		}

		// With 2 rows and 12 menus, there are 6 buttons per row. Count 3 gives row 1 and column 5
		// + (3/2 % 6) * 13 = 18, spanning 12 columns.
		int buttonsPerRow = getMaxMenuCount() / rows;

		KvtGridBagLayout.Constraint c = new KvtGridBagLayout.Constraint(
				    count % rows,									//row
					1,												//rowCount
					offset + (count / rows % buttonsPerRow) * (MENU_BUTTON_COLUMNS + 1), //col
					MENU_BUTTON_COLUMNS,							//colCount
					4,
					4
					);

		add(component, c);

		// Returns null, not the component that was added.
		return null;
	}

	public Insets getInsets()
	{
		final int width  = 8;
		final int height = 16;

		Insets insets = super.getInsets();

		// Insets are rounded down to whole cells before the lift from setBounds is added.
		insets.left   = insets.left   / width  * width;
		insets.right  = insets.right  / width  * width;
		insets.bottom = insets.bottom / height * height;
		insets.top    = insets.top    / height * height;
		// a page's bar reaches below its keys' rows as far as the page (see setBounds)
		insets.bottom += m_belowRow;

		return insets;
	}

}
