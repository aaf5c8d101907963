/*
 * A bar of KvtMainMenu buttons, one per command menu, laid out in a grid sized by the menu count.
 * It listens to frame mask changes so that it highlights the menu containing the current mask and
 * records that mask on the menu. Command changes queue a later pass that re-applies every menu's
 * enable rule.
 */
package com.garravan.kemro.kvs.teach.mask;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.control.KvMaskChangeListener;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenu;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenuBar;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenuItem;
import com.garravan.kemro.kvs.teach.framework.base.KvtSwitchMenuButton;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandMenu;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.mask.KvtMask;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtGridLayout;
import com.garravan.kemro.kvs.teach.xmlmask.KvtUserXmlController;
import com.garravan.util.Utilities;

import rentaria.awt.borders.BaseBorder;

import java.awt.Component;

public class KvtMainMenuBar extends KvtMenuBar implements KvMaskChangeListener {
	
	/**
	 * Command name of the highlighted menu, or null; KvtMainMenu reads and sets it.
	 */
	protected String selectedKey;
	/**
	 * Last menu button that acted; its popup is hidden on the next click.
	 */
	protected KvtMainMenu openButton;
	protected boolean enable;
	private int gap = 2;

	public KvtMainMenuBar(boolean bImageEnable) {
		if (bImageEnable) {
            // In image mode, the buttons touch; otherwise a 2-pixel gap is used for the border
            // inset and the grid.
            gap = 0; 
		}
		BaseBorder border = new BaseBorder();
		border.setInnerInsets(0, 0, gap, 0);
		
		setBorder(border);
		
		enable = bImageEnable;
		
		// The bar registers before onShow, so mask changes reach it from the start.
		KvFrame.getInstance().addMaskChangeListener(this);
		
		onShow();
	}

	protected void createLayout() {
		if(m_maskMenu != null)
			setLayout(new KvtGridLayout(m_maskMenu.getCommandMenuCount(),1,gap,gap));
		else
			setLayout(new KvtGridLayout(1,1, gap, gap));
	}
	
	protected void addMenu(KvtCommandModel maskMenu, int offset) {
		// The layout is rebuilt before each add so the grid matches the current command-menu
		// count.
		createLayout();
		super.addMenu(maskMenu, offset);
	}

	protected int getMaxMenuCount() {
		return m_maskMenu != null ? m_maskMenu.getCommandMenuCount() : 0;
	}

	protected KvtMenu createMenu(KvtCommandMenu command) {
		return new KvtMainMenu(command, this, enable);
	}

	protected boolean permitKeyEvent() {
		// Key events are accepted only while no dialog is on top.
		return KvtAbstractTeachView.getTopDialog() == null;
	}

	protected String getMenuPrefix() {
		return "HT_MENU_"; 
	}

	/**
	 * A user XML mask is matched under its registered main-mask ID, but the menu remembers the
	 * real mask ID. The first menu containing the ID wins. With no match, selectedKey stays null
	 * and nothing is highlighted.
	 */
	public void maskChanged(KvMask mask) {
		
		selectedKey = null;
		String id = mask.getID();
		
		// user XML masks may be registered under a main mask id
		if(mask instanceof KvtMask && ((KvtMask)mask).getController() instanceof KvtUserXmlController) {
			String regId = ((KvtUserXmlController)((KvtMask)mask).getController()).getRegisteredMainMask();
			if(regId != null) {
				id = regId;
			}
		}
		
		if(mask != null && id != null) {
			KvtMainMenu mainMenu = null;
			for(int i = 0; mainMenu == null && i < this.getComponentCount(); i++) {
				mainMenu = (KvtMainMenu) this.getComponent(i);
				if(!mainMenu.containsId(id)) {
					mainMenu = null;
				}
			}
			
			if(mainMenu != null) {
				selectedKey = mainMenu.getCommandName();
				mainMenu.setLastMaskID(mask.getID());
			}
		}
		if(this.getParent() != null) {
			this.getParent().repaint();
		}
	}

	public void updateMenuStates() {
		for(int i = 0; i < this.getComponentCount(); i++) {
			Component c = this.getComponent(i);
			if(c instanceof KvtMainMenu) {
				KvtMainMenu m = (KvtMainMenu)c;
				m.updateState();
				m.repaint();
			}
		}
	}

	/**
	 * After each change of a command, a menu's own or an item's (the bar applies none to an item
	 * of a closed menu), every menu applies its rule again (updateMenuStates).
	 */
	public void commandChanged(int iCmdState) {
		super.commandChanged(iCmdState);
		// The refresh is deferred through invokeLater, so it runs after the current change has
		// been fully handled.
		updateMenuStatesLater();
	}

	public void commandChanged(KvtCommandItem commandItem, int iCmdState) {
		super.commandChanged(commandItem, iCmdState);
		updateMenuStatesLater();
	}

	private void updateMenuStatesLater() {
		Utilities.invokeLater(new Runnable() {
			public void run() {
				updateMenuStates();
			}
		});
	}
	
    public KvtCommandItem getKvtCommandItem(String cmd) {
        if (m_maskMenu != null)
            return m_maskMenu.getKvtCommandItem(cmd);
        else
            return null;
    }

	/**
	 * An index past the last component is ignored; the action is fired with a null event.
	 */
	protected void selectMenu(int index) {
		if(index < this.getComponentCount()) {
			Component c = this.getComponent(index);
			if(c instanceof KvtMenuItem) {
				((KvtMenuItem) c).actionPerformed(null);
			}else if(c instanceof KvtSwitchMenuButton) {
				((KvtSwitchMenuButton)c).actionPerformed(null);
			}
		}
	}

}
