/*
 * One button of the main menu bar, standing for one command menu. A click either jumps back to the
 * mask last shown from this menu, runs the only enabled command, or opens the popup. A static
 * table shared by all buttons maps each menu's command name to the last mask ID seen for it.
 * KvtMainMenuBar.maskChanged fills this table, and clicks read or clear it. The button reads and
 * writes the bar's selectedKey and openButton to track which menu is highlighted and whose popup
 * is open.
 */
package com.garravan.kemro.kvs.teach.mask;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvPopupMenu;
import com.garravan.kemro.kvs.teach.controller.KvtTeachViewController;
import com.garravan.kemro.kvs.teach.framework.base.KvtDefaultPopupMenu;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenu;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandMenu;
import com.garravan.kemro.kvs.teach.framework.mask.KvtMask;
import com.garravan.kemro.kvs.teach.util.KvtHTKeySimulation;
import com.garravan.kemro.kvs.teach.util.KvtSystem;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

public class KvtMainMenu extends KvtMenu {
	
	
	/**
	 * Fixed size used when the button shows no image.
	 */
	private final static Dimension NONE_ICON_DIM = new Dimension(12, 12);
	protected Dimension m_prefSize;
		
	protected KvtMainMenuBar mainMenuBar;
	
	/**
	 * Shared by every instance and keyed by command name; an entry is removed by
	 * setLastMaskID(null).
	 */
	private static Hashtable m_lastMaskID = new Hashtable(19);
	
	public KvtMainMenu(KvtCommandMenu command, KvtMainMenuBar menuBar, boolean bImageEnable) {
		super(command);

		mainMenuBar = menuBar;
		
		Image img = command.getIcon();
		// With images off, the button is disabled and shrunk when there is no icon, or on a Ketop,
		// under key simulation, or on a terminal.
		if(!bImageEnable && (img == null || KvtSystem.isKetop() || KvtHTKeySimulation.getInstance().isValid() || KvtSystem.isTerminal())) {
			this.setEnabled(false);
			this.setImage(null);
			m_prefSize = NONE_ICON_DIM;
		}
        if (KvConstants.USER_INPUT_MODE == 1) {
            this.setFocusingEnabled(false);
            this.setFocusable(false);
        }
        if (bImageEnable) {
            // In image mode, the size is fixed at 20x20 and the image position is set to 7.
            setImagePosition(7);
            m_prefSize = new Dimension(20,20);
        }

	}
	
	/**
	 * The requested state applies as given only with an icon and none of the three platform cases;
	 * otherwise the button also needs a menu bar to be enabled.
	 */
	public void setEnabled(boolean enabled) {
		Image img = m_commandItem.getIcon();
		if (img != null && !KvtSystem.isKetop() && !KvtHTKeySimulation.getInstance().isValid() && !KvtSystem.isTerminal()) {
			super.setEnabled(enabled);
		}else{
			super.setEnabled(mainMenuBar != null && enabled);
		}
	}

	public Dimension getPreferredSize() {
		if(m_prefSize != null) {
			return m_prefSize;
		}
		return super.getPreferredSize();
	}

	public void setPreferredSize(Dimension prefSize) {
		super.setPreferredSize(prefSize);
	}
	
	protected boolean isBackButton() {
		return "Main.menu.menuReturn".equalsIgnoreCase(m_commandItem.getCommandName());
	}
	
	/**
	 * After the base update, the back button follows the view's permission, and any other menu is
	 * disabled when it has no enabled items.
	 */
	public void updateState() {
		super.updateState();
		if(m_commandItem instanceof KvtCommandMenu) {
			if(isBackButton()) {
				KvtMainTeachViewInterface view = KvtMainTeachView.getMainTeachViewInstance();
				this.setEnabled( view.isBackButtonAllowed() );
			}else if(((KvtCommandMenu) m_commandItem).getEnabledCommandItemCount() <= 0) {
				this.setEnabled(false);
			}
		}
	}
	
	protected KvtDefaultPopupMenu createDefaultPopupMenu() {
        KvtDefaultPopupMenu popupMenu = new KvtDefaultPopupMenu();
        popupMenu.setPopupOrientation(KvPopupMenu.HORIZONTAL);
        popupMenu.setAutoClose(true);
        ((KvtCommandMenu) m_commandItem).sort();
        return popupMenu;
	}
	
	/**
	 * The back button switches masks and closes the mask menu. Otherwise, a menu that is not
	 * already selected and has an enabled remembered mask runs that mask's resource key, or the
	 * first usable command if the key is empty. If that fails, it tries the raw ID. In every other
	 * case, exactly one enabled item runs that item, and anything else opens the popup through the
	 * base class.
	 */
	public void actionPerformed(ActionEvent e) {

		if(isBackButton()) {
			KvtMainTeachViewInterface view = KvtMainTeachView.getMainTeachViewInstance();
			view.switchBackMask();
			KvtMask.closeOpenMaskMenu();
			return;
		}

		if(mainMenuBar.openButton != null) {
			mainMenuBar.openButton.hidePopupMenu();
		}
		int count = ((KvtCommandMenu) m_commandItem).getEnabledCommandItemCount();
		KvtCommandItem command = ((KvtCommandMenu) m_commandItem).getFirstUseableCommandItem();
		boolean selfSelected = this.getCommandName().equalsIgnoreCase(mainMenuBar.selectedKey);
		String lastMaskID = lastMaskID();
		
		if (!selfSelected && lastMaskID() != null && isCmdEnabled(lastMaskID)) {
			try{
				String res = getResourceOfItem(lastMaskID);
				if(res != null && !res.equalsIgnoreCase("")) {
					KvtTeachViewController.getController().executeCommand(res);
				}else{
				    command.executeCommand();
				}
                // The selection moves only after the command ran without throwing, so the bar
                // highlights the menu that actually acted.
                mainMenuBar.selectedKey = this.getCommandName();
			}catch(Exception ex) {
				try{
					KvtTeachViewController.getController().executeCommand(lastMaskID());
                    mainMenuBar.selectedKey = this.getCommandName();
				}catch(Exception exInner) {
				}
			}
		}else{
			// Example: three enabled items on an already selected menu skip this block and reach
			// super.actionPerformed below.
			if (!selfSelected && count == 1) {
				String id = lastMaskID();
				if(id != null && isCmdEnabled(id)) {
					setLastMaskID(null);
					KvFrame.getInstance().showMask(id);
                    mainMenuBar.openButton = this;
					return;
				}
				setLastMaskID(null);
				if (command != null) {
					command.executeCommand();
					return;
				}
			}
			if (count == 1 && command != null) {
				setLastMaskID(null);
				command.executeCommand();
			} else {
				super.actionPerformed(e);
			}
            mainMenuBar.openButton = this;
            mainMenuBar.selectedKey = this.getCommandName();
		}
	}
	
	protected void setLastMaskID(String id) {
		String key = this.getCommandName();
		if(key != null) {
			if(id == null)
				m_lastMaskID.remove(key);
			else
				m_lastMaskID.put(key, id);
		}
	}

	/**
	 * If the base call throws, for instance while the component is not on screen, (0,0) is
	 * returned instead.
	 */
	public Point getLocationOnScreen() {
		try {
			return super.getLocationOnScreen();
		} catch (Exception e) {
			return new Point(0,0);
		}

	}

	protected boolean checkOpenPopup() {
		// The popup may open only when more than one item is enabled; a single item is run
		// directly by actionPerformed.
		return m_popupMenu != null && ((KvtCommandMenu) m_commandItem).getEnabledCommandItemCount() > 1;
	}

	protected String lastMaskID() {
		String key = this.getCommandName();
		return (key != null) ? (String) m_lastMaskID.get(key) : null;
	}
	
	public long getRenderFlags() {
		long flags = super.getRenderFlags();
		if(mainMenuBar != null && this.getCommandName().equals(mainMenuBar.selectedKey) ) {
			// Bit 4 is added only for the menu whose name equals the bar's selectedKey.
			flags |= 4L;
		}
		return flags;
	}
	
	/**
	 * Ignored, so the flags always come from getRenderFlags.
	 */
	public void setRenderFlags(long rf) {
	}
	
	/**
	 * True when the ID is this menu's own command name or one of its items.
	 */
	protected boolean containsId(String id) {
		KvtCommandMenu kvtMenu = (KvtCommandMenu) m_commandItem;
		if(id.equals(kvtMenu.getCommandName())) {
			return true;
		}

		KvtCommandItem kvtItem = kvtMenu.getKCommandItem(id);
		if(kvtItem != null) {
			return true;
		}
		return false;
	}
	
	protected boolean isCmdEnabled(String id) {
		KvtCommandMenu kvtMenu = (KvtCommandMenu) m_commandItem;
		if(id.equals(kvtMenu.getCommandName())) {
			return kvtMenu.isEnabled();
		}

		KvtCommandItem kvtItem = kvtMenu.getKCommandItem(id);
		if(kvtItem != null) {
			return kvtItem.isEnabled();
		}
		return false;
	}

	protected String getResourceOfItem(String id) {
		KvtCommandMenu kvtMenu = (KvtCommandMenu) m_commandItem;
		if(id.equals(kvtMenu.getCommandName())) {
			return kvtMenu.getResourceKey();
		}
		KvtCommandItem kvtItem = kvtMenu.getKCommandItem(id);
		if(kvtItem != null) {
			return kvtItem.getResourceKey();
		}
		// An unknown ID is returned unchanged as its own resource key.
		return id;
	}
}
