/*
 * Single row of buttons for the top-level menus of a command model, paged when there are more
 * menus than slots. setCommandModel and rebuildMenu reset to the first page, and makeMenu rebuilds
 * the row through addMenu. addMenu pads unused slots with disabled buttons and, when paging is
 * needed, puts a switch button in the last slot; incrementPage moves to the next page. Model
 * changes are queued through Utilities.invokeLater and applied to matching buttons or open submenu
 * entries. While the bar is shown, registered function keys select slots by index.
 */
package com.garravan.kemro.kvs.teach.framework.base;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPopup;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandMenu;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModelListener;
import com.garravan.kemro.kvs.teach.framework.util.KvtKeyDispatcher;
import com.garravan.kemro.kvs.teach.framework.util.KvtKeyDispatcherListener;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtGridLayout;
import com.garravan.kemro.kvs.teach.mask.KvtAbstractTeachView;
import com.garravan.kemro.kvs.teach.util.KvtHTFunctionKeyStore;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.util.Utilities;

import java.awt.Component;
import java.awt.event.KeyEvent;

public class KvtMenuBar extends KvPopup implements KvtMenuBarInterface, KvtCommandModelListener, KvtKeyDispatcherListener {

	protected KvtCommandModel m_maskMenu;
	protected int m_offset = 0;
    protected int menuCount;
	private static final int MAX_MENU_COUNT = 6;
	public static final int BUTTON_HEIGHT = KvConstants.DEF_BUT_H;
	
    public KvtMenuBar() {
        this(MAX_MENU_COUNT);
    }
    
    public KvtMenuBar(int menuCount) {
        // This must be set before createLayout, whose grid column count comes from
        // getMaxMenuCount.
        this.menuCount = menuCount;
        createLayout();
        setOpaque(true);
    }
    
    protected void createLayout() {	    
        int spacer = 2;
        if(KvtSystem.isNewRendererToolkit()) {
            spacer = 0;
        }
        // The grid has one row with one column per slot; the gap is 0 with the new renderer
        // toolkit, otherwise 2.
        KvtGridLayout menuBarLayout = new KvtGridLayout(1, getMaxMenuCount(), spacer, spacer);
        setLayout(menuBarLayout);
        setBackground(KvConstants.APP_BG);
    }
    
	
    /**
     * onShow and onHide must be paired so the bar stays registered with the key dispatcher only
     * while shown.
     */
    public void onShow() {
        KvtKeyDispatcher.getInstance().addKeyListener(this);
    }
    
    public void onHide() {
        KvtKeyDispatcher.getInstance().removeKeyListener(this);
    }
    
	protected KvButton createFillButton() {
		KvButton b = new KvButton();
		b.setFocusingEnabled(false);
		b.setEnabled(false);
		b.setRenderFlags(20480L);
		return b;
	}
	
	protected KvtMenu createMenu(KvtCommandMenu commandMenu) {
	    return new KvtMenu(commandMenu);
	}
	
	protected int getMaxMenuCount() {
		return menuCount;
	}
	
	protected int getButtonHeight() {
		return BUTTON_HEIGHT; 
	}

	protected KvButton createSwitchButton() {
		KvtSwitchMenuButton b = new KvtSwitchMenuButton(this);
		if(KvtSystem.SMALL_SCREEN_DEVICE) {			
			b.setRendererFlags(4096L);
		} else {
			b.setRendererFlags(20480L);
		}
		return b;
	}
	
	public void rebuildMenu() {
		setCommandModel(m_maskMenu);
	}
	
	public void setCommandModel(KvtCommandModel inMaskMenu)
	{
        // Under the tree lock the listener moves from the old model to the new one and paging
        // restarts at offset 0; a null model leaves the bar empty.
        synchronized (this.getTreeLock()) {
			if (m_maskMenu != null)
				m_maskMenu.removeKCommandModelListener(this);
			m_maskMenu = inMaskMenu;
			if (m_maskMenu != null)
				m_maskMenu.addKCommandModelListener(this);

			m_offset = 0;

			makeMenu();
		}
	}

	
	protected void incrementPage() {
	    // The offset advances by one less than the slot count because the last slot holds the
	    // switch button. With 6 slots and 12 menus it runs 0, 5, 10, then wraps from 15 back to 0.
	    // A non-null model is required.
	    m_offset += getMaxMenuCount() - 1;
	    if (m_offset >= m_maskMenu.getCommandMenuCount()) {
	        m_offset = 0;
	    }
	    makeMenu();	    
	}
	

	private void makeMenu(){
	    // Open popups of the current buttons are hidden before removeAll, so none stays open for a
	    // removed button.
	    for(int i = 0; i < getComponentCount(); i++)
        {
            Object o = getComponent(i);
            if(o instanceof KvtMenu)
                ((KvtMenu)o).hidePopupMenu();
        }
	    removeAll();
	    if(m_maskMenu != null && -1 < m_maskMenu.getCommandMenuCount()) {	        
	        addMenu(m_maskMenu, m_offset);
	    }
		this.invalidate();
	    this.validate();
	    repaint();
	}
	
	protected void addMenu(KvtCommandModel menuModel, int offset) {
	    int start = offset;
        // count is capped both by the slot count and by the menus left after offset.
        int count = Math.min(menuModel.getCommandMenuCount() - start, getMaxMenuCount());
        boolean addSwitchButton = false;
        // numEnabled drops only for menus that are both invisible and disabled; paging needs more
        // menus and more such usable menus than slots.
        int numEnabled = menuModel.getCommandMenuCount();
        for(int i = 0; i < menuModel.getCommandMenuCount(); i++) {
            if(!menuModel.getCommandMenuAt(i).isVisible() && !menuModel.getCommandMenuAt(i).isEnabled()) {
                numEnabled--;
            }
        }
        // the last slot is reserved for the page switch button
        if ((menuModel.getCommandMenuCount() > getMaxMenuCount()) && (numEnabled > getMaxMenuCount())) {
            // Example with 6 slots and 8 usable menus: page 0 gets count 6, cut to 5 plus the
            // switch button. The page at offset 5 gets count 3, two fillers and the switch button,
            // again filling 6 slots.
            if (count >= getMaxMenuCount()) {
                count--;
            }
            addSwitchButton = true;
        }
        
        int menuIndex = 1; 
        for (int i = start; i < start + count; i++) {
            KvtCommandMenu commandMenu = menuModel.getCommandMenuAt(i);
			// Indices start at 1 on each page and wrap back to 1 after MAX_MENU_COUNT.
			commandMenu.setIndex(menuIndex);
			menuIndex++;
			if (menuIndex > MAX_MENU_COUNT)
			    menuIndex = 1;
            Component comp;            
            KvtMenu menu = createMenu(commandMenu);
            if (KvtSystem.SMALL_SCREEN_DEVICE) {
				// On small screens the flags depend on the absolute menu index. Index 0, or index
				// 5 on a later page, gets 16384; index 5 on the first page gets 4096; all others
				// get 20480.
				if (i == 0 || (start > 0 && i == 5)) {
					menu.setRenderFlags(16384L);
				} else if (i == 5) {
					menu.setRenderFlags(4096L);
				} else {
					menu.setRenderFlags(20480L);
				}
			} else {
				menu.setRenderFlags(20480L);
			}
			menu.setHideSelection(true);
			menu.updateState();
			comp = menu;            
			comp.setSize(1, getButtonHeight());            	    
			if( i-start >= getMaxMenuCount()) {
			    KvtLogger.warn(this, "addMenu(...), menus exceed " + getMaxMenuCount() + " - menu will not be added");
			} else {
			    add(comp);
			}
		}
		if(addSwitchButton) {						
			for(int i = 0; i < (getMaxMenuCount() - count - 1); i++) {
			    add(createFillButton());
			}			
			add(createSwitchButton());		
		} else if(count > 0) {			
		    // Without paging, the row is padded to the slot count, but only when at least one menu
		    // was added.
		    for(int i = 0; i < getMaxMenuCount() - count; i++) {
			    add(createFillButton());
			}			
		}
	}
	
	public Component add(Component component) {
	    return super.add(component);
	}
	
	public void setLocked(boolean b) {
		Component c;
		for (int i=0; i<getComponentCount(); i++) {
			c = getComponent(i);
			if (c instanceof KvtMenu) {
				((KvtMenu)c).setEnabled(!b && ((KvtMenu)c).getCommandItem().isEnabled());
			}
		}
	}

	public void clear() {
	    removeAll();
	}

	public void commandChanged(int iCmdState) {
	    // Changes are deferred through Utilities.invokeLater, and the target item is looked up
	    // only when the runnable runs.
	    CommandChangedRunnable r = new CommandChangedRunnable(CommandChangedRunnable.TYPE_COMMAND_CHANGED_ALL, iCmdState);
		Utilities.invokeLater(r);
	}
	public void commandChanged(KvtCommandItem commandItem, int iCmdState)
	{
	    CommandChangedRunnable r = new CommandChangedRunnable(CommandChangedRunnable.TYPE_COMMAND_CHANGED, commandItem, iCmdState);
		Utilities.invokeLater(r);
	}

	protected KvtMenuItem getKMenuItem(KvtCommandItem item) {
		KvtCommandItem parent = item.getParent();
		// Top-level items are found among the bar's buttons. Nested items are found only through
		// an open parent popup; otherwise the result is null and the change is not applied.
		if (parent == null) {
			for (int i=0; i<getComponentCount(); i++) {
				Component l = getComponent(i);
				if (l instanceof KvtMenu) {
					KvtMenu menu = (KvtMenu) l;
					if (menu.getCommandItem().equals(item)) {
						return menu;
					}
				}
			}
			return null;
		}
		KvtMenuItem parentMenuItem = getKMenuItem(parent);
		if (parentMenuItem instanceof KvtMenu && ((KvtMenu)parentMenuItem).isOpen()) {
			return ((KvtMenu)parentMenuItem).getMenuItem(item);
		}
		return null;
	}

	protected void finalize() throws Throwable {
		if (m_maskMenu != null)
			m_maskMenu.removeKCommandModelListener(this);
		super.finalize();
	}

	/**
	 * Carries one model change. TYPE_COMMAND_CHANGED targets one item, while
	 * TYPE_COMMAND_CHANGED_ALL targets every menu button and leaves m_commandItem null.
	 */
	private class CommandChangedRunnable implements Runnable {

		private static final int TYPE_COMMAND_CHANGED = 1;
		private static final int TYPE_COMMAND_CHANGED_ALL = 2;

		private int m_type;
		private KvtCommandItem m_commandItem;
		private int m_iCmdState;

		private CommandChangedRunnable(int type, KvtCommandItem commandItem, int iCmdState) {
			m_type = type;
			m_commandItem = commandItem;
			m_iCmdState = iCmdState;
		}
		private CommandChangedRunnable(int type, int iCmdState) {
			m_type = type;
			m_iCmdState = iCmdState;
		}

        public void run() {
			KvtMenuItem menuItem;
			switch (m_type) {
				case TYPE_COMMAND_CHANGED:
					menuItem = getKMenuItem(m_commandItem);
					if (menuItem != null) processMenuCommandChanged(menuItem, m_iCmdState);
					break;
				case TYPE_COMMAND_CHANGED_ALL:
					for (int i=0; i<getComponentCount(); i++) {
						Object temp = getComponent(i);
						if (temp instanceof KvtMenu) {
							menuItem = (KvtMenu)temp;
							processMenuCommandChanged(menuItem, m_iCmdState);
						}
					}
					break;
			}
        }

		private void processMenuCommandChanged(KvtMenuItem item, int cmdState) {
			// States 0 and 5 refresh both text and enabled state, 1 only the enabled state, and 2
			// only the text. Any other state is logged, and the item is repainted in every case.
			switch (cmdState) {
				case 0:
					item.setEnabled(item.getCommandItem().isEnabled());
					item.setText(item.getCommandItem().getText());
					break;
				
				case 1:
					item.setEnabled(item.getCommandItem().isEnabled());
					break;
				case 2:
					item.setText(item.getCommandItem().getText());
					break;

				case 5:
					item.setText(item.getCommandItem().getText());
					item.setEnabled(item.getCommandItem().isEnabled());
					break;

				default:
					KvtLogger.error(this, "default switch: unknown cmdState of KCommandModelListener");
			}
			item.repaint();
		}
	}
	    
	protected void selectMenu(int index) {
        // Out-of-range indices and disabled slots, including the disabled filler buttons, trigger
        // nothing; the popup is closed in every case.
        if(index < getComponentCount()) {
            Component c = getComponent(index);
            if(c.isEnabled()) {
                if(c instanceof KvtMenuItem) {
                    ((KvtMenuItem)c).actionPerformed(null);
                } else if(c instanceof KvtSwitchMenuButton) {                    
                    ((KvtSwitchMenuButton)c).actionPerformed(null);
                }
            }
        }
        closePopup();
    }
	

    protected boolean permitKeyEvent() {
        return KvtAbstractTeachView.getTopDialog() == null;
    }

    protected String getMenuPrefix() {
        return "HT_MASKMENU_";
    }
	
	public void handleKeyEvent(KeyEvent event) {
	    if(!event.isConsumed() && (event.getID() == KeyEvent.KEY_PRESSED) && permitKeyEvent()) {  
	        // Only unconsumed key presses with no top dialog are handled. Indices 0 to 7 are
	        // claimed and consumed even when an open modal blocks the selection.
	        int index = KvtHTFunctionKeyStore.getFunctionKeyIndex(getMenuPrefix(), event);
            if((index >= 0) && (index <= 7)) { 
                KvToolkit.closePopup();
                KvToolkit.closePopupMenu();
                if(KvToolkit.getOpenModalCount() <= 0) {
                    this.selectMenu(index);
                } 
                event.consume();
            }	        
        }
	}
	
}
