package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.control.KvFocusContainerInterface;
import com.garravan.kemro.kv.control.KvFocusManagedInterface;
import com.garravan.kemro.kv.control.KvFocusManagerInterface;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.util.KvUtilities;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.util.VGridLayout;

import rentaria.awt.EInternalWindow;
import rentaria.awt.FocusManager;
import rentaria.awt.InternalWindow;
import rentaria.awt.InternalWindowListener;
import rentaria.awt.RootPanel;
import rentaria.awt.borders.BevelBorder;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 *  KvPopupMenu realizes the functionality of a popup menu. The concept
 *  of an EInternalWindow is used to attach the menu to the appropiate
 *  component.
 *  
 *  The popup menu implements the mouselistener and listens to what happens
 *  within the menu. If a menu item is chosen and the mousebutton is released upon 
 *  this menu item, the popup menu closes automatically.
 */
public class KvPopupMenu extends KvPanel implements MouseListener, KvFocusManagedInterface, KvFocusContainerInterface
{
	public static int HORIZONTAL = 0;
	public static int VERTICAL = 1;

	/**
	 * At construction this still holds its initial VERTICAL, so the constructor always takes the
	 * GridLayout branch. setMenuOrientation replaces the layout later.
	 */
	private int menuOrientation = KvPopupMenu.VERTICAL;
	private int popupOrientation = KvPopupMenu.VERTICAL;

	private EInternalWindow popupWindow;
	private boolean isModal = false;
	private boolean isPopup = false;
	private boolean autoClose = false;
	private ClosePopupTimer pTimer = null;
	private int closeTime = KvConstants.POPUP_DISAPPEAR_DELAY_IN_MS;
	protected boolean isOpen = false;

	private static final int DEFAULT_SUBMENU_COLUMNS = 1;
	private int submenuColumns = DEFAULT_SUBMENU_COLUMNS;

	private boolean isManagingFocus = false;

	/**
	 * Static, so it is shared by every popup menu. setPrevFocusOwner keeps the first owner
	 * recorded and ignores later ones until it is cleared with null. A menu opened from another
	 * menu therefore keeps the owner recorded when the first one opened.
	 */
	private static Component prevFocusOwner;

	Object keyEventPostProcessor;

	private static boolean WIN_1_2 = ((KvUtilities) KvUtilities.getSharedInstance()).getJavaVersion() == 1;

	/**
	 * Default constructor.
	 */
	public KvPopupMenu()
	{
		this(false, false);
	}
	/**
	 * Constructor which defines the type of the popup menu. For a possible 
	 * window manager, the default popup menu layer of the root panel is used.
	 * @param isModal determines if the popup menu is modal or not
	 * @param isPopup determines if the menu is a PopupMenu or PulldownMenu
	 */
	public KvPopupMenu(boolean isModal, boolean isPopup)
	{
		this(isModal, isPopup, DEFAULT_SUBMENU_COLUMNS);
	}
	/**
	 * Constructor for creating a popup menu with a specific amount of columns.
	 * @param cols number of columns a submenu can have
	 */
	public KvPopupMenu(boolean isModal, boolean isPopup, int cols)
	{
		super();
		this.isModal = isModal;
		this.isPopup = isPopup;
		this.submenuColumns = cols;

		if (menuOrientation == KvPopupMenu.VERTICAL)
		{
			// Rows 0 lets the grid grow by rows with a fixed column count: 7 items in 2 columns
			// give 4 rows.
			setLayout(new GridLayout(0, this.submenuColumns));
		}
		else
		{
			setLayout(new KvsGridLayout(this.submenuColumns, 0));
		}
		setBorder(new BevelBorder(KvConstants.APP_BG, true));

		// In input mode 2 the menu takes no focus and drops focus events. Every mode except 0 also
		// receives key events.
		if (KvConstants.USER_INPUT_MODE != 2)
			setFocusingEnabled(true);
		else
		{
			setFocusingEnabled(false);
			disableEvents(AWTEvent.FOCUS_EVENT_MASK);
		}
		if (KvConstants.USER_INPUT_MODE != 0)
			enableEvents(AWTEvent.KEY_EVENT_MASK);
	}
	/**
	 * Set the orientation of the menu items (HORIZONTAL / VERTICAL)
	 * 
	 * @param b The orientation
	 */
	public void setMenuOrientation(int b)
	{
		menuOrientation = b;
		if (menuOrientation == KvPopupMenu.VERTICAL)
		{
			setLayout(new VGridLayout(0, submenuColumns));
		}
		else
		{
			setLayout(new GridLayout(submenuColumns, 0));
		}
	}

	/**
	 * Sets how many columns the menu will have
	 * @param b Number of columns
	 */
	public void setSubmenuColumns(int b)
	{
		submenuColumns = b;
		if (menuOrientation == KvPopupMenu.VERTICAL)
		{
			setLayout(new VGridLayout(0, submenuColumns));
		}
		else
		{
			setLayout(new GridLayout(submenuColumns, 0));
		}
	}

	/**
	 * Called from KvSelectBox to set the orientation of the popup menu
	 * 
	 * @param popupOrientation HORIZONTAL / VERTICAL
	 */
	public void setPopupOrientation(int popupOrientation)
	{
		this.popupOrientation = popupOrientation;
	}

	/**
	 * Every menu item has to be added via this command in order to
	 * receive the mousevents etc.
	 * 
	 * @param comp component which gets added.
	 */
	public void addMenuItem(Component comp)
	{
		// Items added with plain add() get no listener, so releasing the mouse on them does not
		// close the menu.
		add(comp);
		comp.addMouseListener(this);
	}

	/**
	 *  Removes a component from the popup menu.
	 */
	public void removeMenuItem(Component comp)
	{
		comp.removeMouseListener(this);
		remove(comp);
	}

	/**
	 * resizeAll, assigns the size of the widget to all other menu items,
	 * in order to get all labels/checkboxes of the same size. 
	 * 
	 * @param c Component whose size is used
	 */
	public void resizeAll(Component c)
	{
		// The size of c is applied to every child, c included. Only KvButton and KvToggleButton
		// also get it as their preferred size.
		int n = getComponentCount();
		Dimension dim = c.getSize();
		Component tmpc;
		for (int i = 0; i < n; i++)
		{
			tmpc = getComponent(i);

			tmpc.setSize(dim);
			if (tmpc instanceof KvButton)
				((KvButton) tmpc).setPreferredSize(dim);
			else if (tmpc instanceof KvToggleButton)
				((KvToggleButton) tmpc).setPreferredSize(dim);
		}
	}

	/**
	 * sets the flag which defines, if the menu is modal or not.
	 * Modal means that the background is disabled.
	 * 
	 * @param b The modal flag
	 */
	public void setModal(boolean b)
	{
		isModal = b;
		// Modality and popup type are fixed when the window is created, so the window is dropped
		// here and show() builds a new one.
		popupWindow = null; // recreate PopupWindow next time
	}
	/**
	 * Set the popup flag.
	 * @param b The popup flag
	 */
	public void setPopup(boolean b)
	{
		isPopup = b;
		popupWindow = null; // recreate PopupWindow next time
	}

	/**
	 * when set, the menu automatically disappears showing it for a certain
	 * period of time.
	 * 
	 * @param b flag which defines it
	 */
	public void setAutoClose(boolean b)
	{
		autoClose = b;
	}

	/**
	 * time, how long the menu is shown.
	 * 
	 * @param msec advises the time in msecs.
	 */
	public void setCloseTime(int msec)
	{
		closeTime = msec;
		// Values under 1000 ms fall back to the default. For example, 500 becomes
		// POPUP_DISAPPEAR_DELAY_IN_MS.
		if (this.closeTime < 1000)
			closeTime = KvConstants.POPUP_DISAPPEAR_DELAY_IN_MS;
	}

	/**
	 * Just necessary for the frame close process in order to know
	 * where to redirect focus
	 * @param oldOwner Las component which had focus
	 */
	private void setPrevFocusOwner(Component oldOwner)
	{
		if (prevFocusOwner == null)
			prevFocusOwner = oldOwner;
		if (oldOwner == null)
			prevFocusOwner = null;
	}

	/**
	 *  Shows the popup menu. It is attached to the given component.
	 * @param p The component the menu is attached to.
	 */
	public void show(Component p)
	{
		// a menu without components is insane and would generate unnecessary
		// open and close events.
		if (getComponentCount() == 0)
			return;

		// The focus owner is captured before the menu opens, because the menu may take focus
		// itself; close() restores it.
		if (KvConstants.USER_INPUT_MODE != 0)
			setPrevFocusOwner(((KvFocusManagerInterface) FocusManager.getManager()).getFocusOwner());

		if (autoClose)
		{
			synchronized (this)
			{
				if (pTimer != null)
					pTimer.interrupt();
				pTimer = new ClosePopupTimer(this, closeTime);
				pTimer.start();
			}
		}

		// Try to get the rootpanel 
		RootPanel rootPanel = KvToolkit.getRoot();

		// The window is created once and then reused. Without a root panel no window exists, and
		// nothing is displayed.
		if (popupWindow == null && rootPanel != null)
		{
			popupWindow = (EInternalWindow) rootPanel.createInternalWindow(isModal, isPopup);
			popupWindow.setLayout(new BorderLayout());
			popupWindow.add(this, BorderLayout.CENTER);
			// isOpen changes only through these callbacks, and close() does nothing while it is
			// false.
			popupWindow.addInternalWindowListener(new InternalWindowListener()
			{
				public void windowClosed(InternalWindow e)
				{
					isOpen = false;
				}
				public void windowClosing(InternalWindow e)
				{
				}
				public void windowDeiconified(InternalWindow e)
				{
				}
				public void windowIconified(InternalWindow e)
				{
				}
				public void windowOpened(InternalWindow e)
				{
					isOpen = true;
				}
			});
		}

		if (popupWindow != null)
		{
			// Set size of internal window
			popupWindow.pack();
			Dimension wsize = popupWindow.getSize();
			Dimension csize = p.getSize();
			if (popupOrientation == VERTICAL && wsize.width < csize.width)
			{
				wsize.width = csize.width;
				popupWindow.setSize(csize.width, wsize.height);
			}

			Point pLocation = KvToolkit.getScreenPos(p);

			// The frame size serves as the screen bounds for placement.
			Dimension screenSize = KvFrame.getInstance().getSize();

			int x = 0;
			int y = 0;
			// Place to the right of the anchor, or flip to its left if it would pass the frame's
			// right edge. For example, with anchor x=300, width 50, menu width 120 and frame width
			// 400: 350+120 > 400, so x = 180. If the menu runs past the bottom, the bottom edges
			// are aligned instead.
			if (popupOrientation == HORIZONTAL)
			{
				x = pLocation.x + csize.width;
				y = pLocation.y;
				if (screenSize.width < x + wsize.width)
					x = pLocation.x - wsize.width;
				if (y + wsize.height > screenSize.height)
					y = pLocation.y + csize.height - wsize.height;
				if (y < 0)
					y = p.getParent().getBounds().y;
			}
			else
			{
				// Place above the anchor, or below it if that would go above the top. For example,
				// anchor y=40 and menu height 100 give -60, so y = 40 + anchor height. Past the
				// right edge, the right edges are aligned.
				x = pLocation.x;
				y = pLocation.y - wsize.height;
				if (y < 0)
					y = pLocation.y + csize.height;
				if (screenSize.width < x + wsize.width)
					x = pLocation.x + csize.width - wsize.width;
			}
			popupWindow.open(x, y);

			// In this input mode the menu manages the focus itself.
			if (KvConstants.USER_INPUT_MODE == 1)
			{
				assignFocusManagement();
			}

			KvToolkit.setPopupMenu(this);
		}
	}

	/**
	 * Closes the popup menu. It can only be closed if it is open.
	 */
	public synchronized void close()
	{
		// isOpen is set only by windowOpened, so a close before that callback has no effect.
		if (!isOpen)
			return;

		if (popupWindow != null)
		{
			popupWindow.close();
		}
		// The interrupt makes the timer's sleep throw. run() swallows it, so the timer never calls
		// releaseFocusManagement.
		if (pTimer != null)
		{
			pTimer.interrupt();
			pTimer = null;
		}

		if (KvConstants.USER_INPUT_MODE != 0)
		{
			KvFocusManagerInterface focusManager = (KvFocusManagerInterface) FocusManager.getManager();

			// try to get back to the owner that focus was located before.	
			boolean ok = false;
			// Focus returns to the recorded owner only if it is still showing. Otherwise it goes
			// to the first focusable control in the frame.
			if (prevFocusOwner != null && prevFocusOwner.isShowing())
				ok = focusManager.requestFocusOnComponent(prevFocusOwner);

			if (!ok)
			{
				// Go to the first focusable control in the Frame
				KvFrame frame = KvFrame.getInstance();
				if (frame != null)
					focusManager.focusFirstComponent(frame);
			}

			// anyhow the focusowner should now be reset to null
			setPrevFocusOwner(null);

		}
	}

	/**
	 * Closes the popupmenu when the mousebutton is released. If the mousebutton
	 * is released within the menu, it is assumed that a menuitem has been chosen.
	 */
	public void mouseReleased(MouseEvent e)
	{
		// This listener is attached only by addMenuItem, so releasing on any such item closes the
		// menu.
		close();
	}

	public void mouseClicked(MouseEvent e)
	{
	}
	public void mousePressed(MouseEvent e)
	{
	}
	public void mouseEntered(MouseEvent e)
	{
	}
	public void mouseExited(MouseEvent e)
	{
	}

	/**
	 * Timeout which closes the popupmenu if autoclose is set.
	 */
	private static class ClosePopupTimer extends Thread
	{
		int m_sleepTime;
		private final KvPopupMenu popupMenu;

		private ClosePopupTimer(KvPopupMenu popupMenu, int sleepTime)
		{
			this.popupMenu = popupMenu;
			m_sleepTime = sleepTime;
		}

		public void run()
		{
			try
			{
				// After the delay, releaseFocusManagement closes the menu from this timer thread
				// and clears the focus management flag.
				Thread.sleep(m_sleepTime);
				if (popupMenu != null)
					popupMenu.releaseFocusManagement();
			} catch (Exception ex)
			{
			}
		}
	}
	/**
	 * Request for focus management
	 */
	public boolean assignFocusManagement()
	{
		isManagingFocus = true;
		KvFocusManagerInterface focusManager = (KvFocusManagerInterface) FocusManager.getManager();
		// Focus goes to the first focusable child, or to the menu itself if it has none. The
		// method always returns true.
		if (!focusManager.focusFirstComponent(this))
			focusManager.requestFocusOnComponent(this);

		return true;
	}
	/**
	 * Reject request for focus management
	 */
	public boolean releaseFocusManagement()
	{
		close();
		isManagingFocus = false;
		return true;
	}
	/**
	 * Has focus management rights ?
	 */
	public boolean hasFocusManagement()
	{
		return isManagingFocus;
	}
	/**
	 * Has focus management data ?
	 */
	public boolean isFocusManagementDisabled()
	{
		return false;
	}

	/**
	 * request to set focus on the popup menu. This only valid,
	 * when the menu is really used (internalWindow) and not just displayed.
	 */
	public void requestFocus()
	{
		// Outside input mode 1, focus requests on the menu are ignored.
		if (KvConstants.USER_INPUT_MODE == 1)
			super.requestFocus();
	}

}
