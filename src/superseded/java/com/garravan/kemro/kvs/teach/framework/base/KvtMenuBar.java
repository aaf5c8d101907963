/*
 * Horizontal bar of buttons built from the top-level command menus of a KvtCommandModel, laid out
 * as one row with a fixed number of slots. When the model has more menus than slots, the last slot
 * becomes a switch button and the menus are shown in pages, with incrementPage moving the offset.
 * Empty slots are filled with disabled buttons. Model change notifications go through invokeLater
 * to a runnable that finds the affected button or open popup entry and refreshes its text, enabled
 * or visible state. Between onShow and onHide, function keys from KvtHTFunctionKeyStore activate
 * the slot with the matching index.
 */
package com.garravan.kemro.kvs.teach.framework.base;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;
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

import java.awt.Component;
import java.awt.event.KeyEvent;

public class KvtMenuBar extends KvPanel implements KvtMenuBarInterface, KvtCommandModelListener, KvtKeyDispatcherListener
{
    /**
     * Default slot count. It is also the limit at which the per-menu index set in addMenu wraps
     * back to 1, even when another slot count was passed in.
     */
    private static final int MAX_MENU_COUNT = 6;

    public static final int BUTTON_HEIGHT = 40;

    protected KvtCommandModel m_maskMenu;

    /**
     * Model index of the first menu on the current page. It is reset to 0 for each new model.
     */
    protected int m_offset = 0;
    
    /**
     * Number of slots in the row, fixed at construction and read through getMaxMenuCount.
     */
    protected int menuCount;

    public KvtMenuBar()
    {
        this(MAX_MENU_COUNT);
    }

    public KvtMenuBar(int menuCount)
    {
        this.menuCount = menuCount;
        createLayout();
        setOpaque(true);
    }

    protected void createLayout()
    {
        // One row with a column for each slot.
        setLayout(new KvtGridLayout(1, getMaxMenuCount(), 2, 2));
        setBackground(KvConstants.APP_BG);
    }

    public void onShow()
    {
        // Key handling is active only between onShow and onHide. The two calls must be paired, or
        // the dispatcher keeps the bar registered.
        KvtKeyDispatcher.getInstance().addKeyListener(this);
    }

    public void onHide()
    {
        KvtKeyDispatcher.getInstance().removeKeyListener(this);
    }

    protected KvButton createFillButton()
    {
        KvButton button = new KvButton();
        // Filler buttons take up empty slots. Because they are disabled, selectMenu does nothing
        // for them.
        button.setFocusingEnabled(false);
        button.setEnabled(false);
        return button;
    }

    protected KvtMenu createMenu(KvtCommandMenu commandMenu)
    {
        return new KvtMenu(commandMenu);
    }
    
    protected int getMaxMenuCount()
    {
    	return menuCount;
    }

    protected int getButtonHeight()
    {
        return BUTTON_HEIGHT;
    }

    protected KvButton createSwitchButton()
    {
        KvButton button = new KvtSwitchMenuButton(this);
        return button;
    }

    public void setCommandModel(KvtCommandModel maskMenu)
    {
        // The listener swap and the rebuild of child components happen under the AWT tree lock.
        synchronized (getTreeLock())
        {
            // The old model stops notifying this bar before the new one is registered, so updates
            // from a replaced model no longer reach it.
            if (m_maskMenu != null)
                m_maskMenu.removeKCommandModelListener(this);
            m_maskMenu = maskMenu;
            if (m_maskMenu != null)
                m_maskMenu.addKCommandModelListener(this);
            m_offset = 0;
            makeMenu();
        }
    }

    protected void incrementPage()
    {
        // Each page advances by one less than the slot count, because the last slot holds the
        // switch button. With 6 slots and 12 menus the offset goes 0, 5, 10, then back to 0, since
        // 15 reaches the count.
        m_offset += getMaxMenuCount() - 1;
        if (m_offset >= m_maskMenu.getCommandMenuCount())
        {
            m_offset = 0;
        }
        makeMenu();
    }

    private void makeMenu()
    {
        // hide popups
        for(int i=0; i < this.getComponentCount(); i++){
            // Open popups of the current buttons are hidden before the buttons are removed, so no
            // popup stays on screen without its button.
            Object o = this.getComponent(i);
            if (o instanceof KvtMenu)
            {
                ((KvtMenu) o).hidePopupMenu();
            }
        }

        // remove all components
        removeAll();
        
        // add menu items
        if (m_maskMenu != null && 0 < m_maskMenu.getCommandMenuCount())
        {
        	addMenu(m_maskMenu, m_offset);
        }
        // Children were replaced, so the layout is redone and the bar repainted.
        invalidate();
        validate();
        repaint();
    }

    protected void addMenu(KvtCommandModel menuModel, int offset)
    {
        int start = offset;

        int count = Math.min(menuModel.getCommandMenuCount() - start, getMaxMenuCount());
        boolean addSwitchButton = false;
        // When paging is needed and a full page remains, one slot is given up for the switch
        // button. With 6 slots and 8 menus, offset 0 gives min(8, 6) = 6, reduced to 5, plus the
        // switch. Offset 5 gives 3 menus, 2 fillers and the switch.
        if (menuModel.getCommandMenuCount() > getMaxMenuCount())
        {
            if (count >= getMaxMenuCount())
            {
                count--;
            }
            addSwitchButton = true;
        }
        int menuIndex = 1;
            
        for (int i = start; i < (start + count); i++)
        {
            KvtCommandMenu commandMenu = menuModel.getCommandMenuAt(i);
            // Each menu gets its 1-based position on the page. It wraps after MAX_MENU_COUNT,
            // which matters only when the slot count is larger.
            commandMenu.setIndex(menuIndex);
            menuIndex++;
            if(menuIndex > MAX_MENU_COUNT)
            	menuIndex = 1;//wrap
            KvtMenu menu = createMenu(commandMenu);
            menu.setHideSelection(true);
            menu.updateState();
            menu.setSize(1, getButtonHeight());
            
            if (i - start >= getMaxMenuCount())
            {
                KvtLogger.warn(this, "addMenu(...), menus exceed " + getMaxMenuCount() + " - menu will not be added");
            }
            else
            {
                add(menu);
            }
        }
        if (addSwitchButton)
        {
            // Fillers pad the page so the switch button always lands in the last slot: count
            // menus, plus count minus one fewer than the free slots in fillers, plus one switch
            // equals the slot count.
            for (int i = 0; i < ((getMaxMenuCount() - count) - 1); i++)
            {
                add(createFillButton());
            }            
            add(createSwitchButton());
        }
        else
        {
            // Without paging, every remaining slot gets a filler, so the row is filled up to the
            // slot count.
            for (int i = 0; i < (getMaxMenuCount() - count); i++)
            {
                add(createFillButton());
            }
        }
    }

    
    public Component add(Component component)
    {
    	return super.add(component);
    }

    public void setLocked(boolean locked)
    {
        // Only menu buttons are locked or unlocked. Filler and switch buttons keep their state.
        for (int i = 0; i < this.getComponentCount(); i++)
        {
            Component c = this.getComponent(i);
            if (c instanceof KvtMenu)
            	c.setEnabled(!locked);
        }
    }

    public void clear()
    {
        removeAll();
    }

    public void commandChanged(int iCmdState)
    {
        // The work is posted through invokeLater instead of being done inside the listener call.
        // The same holds for the single-item variant below.
        CommandChangedRunnable r = new CommandChangedRunnable(CommandChangedRunnable.TYPE_COMMAND_CHANGED_ALL, iCmdState);
        com.garravan.util.Utilities.invokeLater(r);
    }

    public void commandChanged(KvtCommandItem commandItem, int iCmdState)
    {
        CommandChangedRunnable r = new CommandChangedRunnable(CommandChangedRunnable.TYPE_COMMAND_CHANGED, commandItem, iCmdState);
        com.garravan.util.Utilities.invokeLater(r);
    }

    protected KvtMenuItem getKMenuItem(KvtCommandItem item)
    {
        // Top-level items are matched against the bar's buttons. A deeper item is found by first
        // resolving its parent, recursively, and then searching that parent's popup. The result is
        // null if any level is not a menu, is not open, or is not found. Items in closed popups
        // are therefore not updated here; they take their state from updateState when their popup
        // is next shown.
        KvtCommandItem parent = item.getParent();
        if (parent == null)
        {
            for (int i = 0; i < this.getComponentCount(); i++)
            {
                final Component component = this.getComponent(i);
                if (component instanceof KvtMenu)
                {
                    KvtMenu menu = (KvtMenu) component;
                    if (menu.getCommandItem().equals(item))
                    {
                        return menu;
                    }
                }
            }
            return null;
        }
        KvtMenuItem parentMenuItem = getKMenuItem(parent);
        if ((parentMenuItem instanceof KvtMenu) && ((KvtMenu) parentMenuItem).isOpen())
        {
            return ((KvtMenu) parentMenuItem).getMenuItem(item);
        }

        return null;
    }

    protected void finalize() throws Throwable
    {
        if (m_maskMenu != null)
            m_maskMenu.removeKCommandModelListener(this);
        super.finalize();
    }

    protected void selectMenu(int index)
    {
        // The index is the slot index from the function key store, and slots past the component
        // count are ignored. The KvtMenuItem and KvtMenu handlers shown do not read the event, so
        // passing null reaches them unchanged.
        if (index < this.getComponentCount())
        {
            Component c = this.getComponent(index);
            if (c.isEnabled())
            {
                if (c instanceof KvtMenuItem)
                {
                    ((KvtMenuItem) c).actionPerformed(null);
                }
                else if (c instanceof KvtSwitchMenuButton)
                {
                    ((KvtSwitchMenuButton) c).actionPerformed(null);
                }
            }
        }
    }

    protected boolean permitKeyEvent()
    {
        // Menu keys are ignored while a teach view dialog is on top.
        return KvtAbstractTeachView.getTopDialog() == null;
    }

    protected String getMenuPrefix()
    {
        // Prefix of the key names looked up in the function key store. A subclass can override it
        // to map other keys.
        return "HT_MASKMENU_";
    }

    public void handleKeyEvent(KeyEvent event)
    {
        // Only key presses not yet consumed are handled. Key releases and typed events pass
        // through.
        if (!event.isConsumed() && event.getID() == KeyEvent.KEY_PRESSED && permitKeyEvent())
        {
            int index = KvtHTFunctionKeyStore.getFunctionKeyIndex(getMenuPrefix(), event);

            if (index >= 0)
            {
                // Open popups are closed first. The key is consumed whenever it maps to a slot,
                // even when an open modal window blocks the selection.
                KvToolkit.closePopup();
    			KvToolkit.closePopupMenu();
				
				if(KvToolkit.getOpenModalCount() <= 0)
				{
					selectMenu(index);
				}

                event.consume();
            }
        }
    }

    public boolean isMenuEnabled()
    {
        if (m_maskMenu != null)
        {
            return m_maskMenu.isEnabled();
        }
        return false;
    }

    public boolean isMenuVisible()
    {
        if (m_maskMenu != null)
        {
            return m_maskMenu.isVisible();
        }
        return false;
    }

    private class CommandChangedRunnable implements Runnable
    {
        private static final int TYPE_COMMAND_CHANGED = 1;

        private static final int TYPE_COMMAND_CHANGED_ALL = 2;

        private int m_type;

        private KvtCommandItem m_commandItem;

        private int m_iCmdState;

        private CommandChangedRunnable(int type, KvtCommandItem commandItem, int iCmdState)
        {
            m_type = type;
            m_commandItem = commandItem;
            m_iCmdState = iCmdState;
        }

        /**
         * Used for changes to the whole bar. m_commandItem stays null.
         */
        private CommandChangedRunnable(int type, int iCmdState)
        {
            m_type = type;
            m_iCmdState = iCmdState;
        }

        public void run()
        {
            switch (m_type)
            {
                case TYPE_COMMAND_CHANGED:
                    // A change is dropped when the item's button or popup entry cannot currently
                    // be reached.
                    KvtMenuItem menuItem = getKMenuItem(m_commandItem);
                    if (menuItem != null)
                    {
                        processMenuCommandChanged(menuItem, m_iCmdState);
                    }
                    break;
                case TYPE_COMMAND_CHANGED_ALL:
                    // Only top-level menu buttons are refreshed here. Entries inside popups are
                    // not touched.
                    for (int i = 0; i < getComponentCount(); i++)
                    {
                        Object temp = getComponent(i);
                        if (temp instanceof KvtMenu)
                        {
                            KvtMenu menu = (KvtMenu) temp;
                            processMenuCommandChanged(menu, m_iCmdState);
                        }                        
                    }
                    break;
            }
        }

        private void processMenuCommandChanged(KvtMenuItem item, int cmdState)
        {        	
            // State 0 updates enabled state and text, 1 only the enabled state, 2 only the text,
            // and 5 handles a visibility change. Other values are logged, and the item is still
            // repainted.
            switch (cmdState)
            {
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
                case 5:{
                	//update Text if visible state changed
                	boolean vis = item.getCommandItem().isVisible();
                	// A visible item gets its text back and is made visible again.
                	if(vis)
                	{
                		item.setText(item.getCommandItem().getText());
                		item.setVisible(true);
                	}else
                	{
                		item.setText("");// the item stays visible, only its text is cleared
                	}
                	item.setEnabled(item.getCommandItem().isEnabled());
                	break;}
                default:
                    KvtLogger.error(this, "default switch: unknown cmdState of KCommandModelListener");
            }
            item.repaint();
        }
    }
}
