package com.garravan.kemro.kvs.control.menu;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The command model respectively its subtype contains the commands which have
 * to be executed. It provides a listener interface so that ui components can
 * update themselves if a command was set enabled or disabled or if a command's
 * text changes.
 */
public class KvsCommandModel {

    /**
     * separates the command menu items 
     */
    public static final char COMMAND_SEPARATOR = '\u002e'; // '.'
    /**
     * separates comands if multiple values were declared
     */
    public static final char COMMAND_VALUE_SEPARATOR = '\u007c';// '|'
    /**
     * separates a commandkey from a value
     */
    public static final char KEY_SEPARATOR = '\u005f'; // '_'
    
    /**
     * Activates or deactivates the command. A deactivated command cannot be
     * executed.
     */
    protected boolean m_bEnabled = true;
    /**
     * The command controller which can execute commands.
     */
    private KvsMenuController m_controller;
    /**
     * The resource name which will be used to retrieve resource keys.
     */
    private String m_resourceName;

    /**
     * The listeners to this command model.
     */
    protected Vector m_listeners = new Vector(2);

    /**
     * The list of menus.
     */
    private Vector m_menus = new Vector(5);
    
    /**
     * Protected, so models are only created through subclasses or within this package.
     */
    protected KvsCommandModel(KvsMenuController controller,
            String resourceName) {
        super();
        m_controller = controller;
        m_resourceName = resourceName;
    }

    /**
     * Method setCommandCheckable.
     * 
     * @param commandName
     * @param itemName
     * @param bSetCheckable
     */
    public void setCommandCheckable (String commandName, String itemName, boolean bSetCheckable)
    {
        setCommandItemsState(commandName, itemName, bSetCheckable, 4);
    }

    /**
     * Method setCommandChecked.
     * 
     * @param commandName
     * @param itemName
     * @param bSetChecked
     */
    public void setCommandChecked(String commandName, String itemName, boolean bSetChecked)
    {
        setCommandItemsState(commandName, itemName, bSetChecked, 3);
    }

    /**
     * Method setCommandEnabled.
     * 
     * @param commandName
     * @param itemName
     * @param bSetEnable
     */
    public void setCommandEnabled(String commandName, String itemName, boolean bSetEnable)
    {
        // commandName selects the top-level menu. itemName is a dot path below it, e.g.
        // "edit.copy" for item copy in submenu edit.
        setCommandItemsState(commandName, itemName, bSetEnable, 1);
    }

    /**
     * Method setCommandResourceKey.
     * 
     * @param commandName
     * @param itemName
     * @param newResourceKey
     */
    public void setCommandResourceKey(String commandName, String itemName,
            String newResourceKey) {
        setCommandItemsResourceKey(commandName, itemName, newResourceKey);
    }

    public void resetCommandResourceKey(String commandName, String itemName) {
        // A null key makes the item use its command name as the resource key again.
        setCommandItemsResourceKey(commandName, itemName, null);
    }

    /**
     * Method setCommandUserLevel.
     * 
     * @param commandName
     * @param itemName
     * @param i
     */
    public void setCommandUserLevel(String commandName, String itemName, int i) {
        setCommandItemsUserLevel(commandName, itemName, i);
    }

    /**
     * If enabled a command can be executed, otherwise it cannot be executed.
     */
    public void setEnabled(boolean bEnabled) {
        m_bEnabled = bEnabled;
        // Notifies listeners without an item, and it does so even if the flag did not change.
        fireCommandChanged(1);
    }
    
    /**
     * Method setMenuEnabled.
     * 
     * @param menuName
     * @param enable
     */
    public void setMenuEnabled(String menuName, boolean enable) {
        // A null item name targets the top-level menu itself.
        setCommandItemsState(menuName, null, enable, 1);
    }

    /**
     * Method setMenuResourceKey.
     * 
     * @param commandName
     * @param newResourceKey
     */
    public void setMenuResourceKey(String commandName, String newResourceKey) {
        setCommandItemsResourceKey(commandName, null, newResourceKey);
    }

    /**
     * Method resetMenuResourceKey.
     * 
     * @param commandName
     */
    public void resetMenuResourceKey(String commandName) {
        setCommandItemsResourceKey(commandName, null, null);
    }

    /**
     * Method setMenuUserLevel.
     * 
     * @param commandName
     * @param i
     */
    public void setMenuUserLevel(String commandName, int i) {
        setCommandItemsUserLevel(commandName, null, i);
    }

    /**
     * Method getController.
     * 
     * @return KvsMenuController
     */
    public KvsMenuController getController() {
        return m_controller;
    }

    /**
     * Method getCommandMenuAt.
     * 
     * @param i
     * @return KvsCommandMenu, or null if out of range
     */
    public KvsCommandMenu getCommandMenuAt(int i) {
        if (0 <= i && i < m_menus.size()) {
            return (KvsCommandMenu) m_menus.elementAt(i);
        }
        return null;
    }

    /**
     * Method getCommandMenuCount.
     * 
     * @return int
     */
    public int getCommandMenuCount() {
        return m_menus.size();
    }

    /**
     * Method getResourceName.
     * 
     * @return String
     */
    public String getResourceName() {
        return m_resourceName;
    }

    /**
     * Method isEnabled.
     * 
     * @return boolean
     */
    public boolean isEnabled() {
        return m_bEnabled;
    }

    /**
     * Add a listener to the model
     * 
     * @param listener
     */
    public void addKCommandModelListener(KvsCommandModelListener listener) {
        // Duplicates are not checked, so a listener added twice is notified twice.
        m_listeners.addElement(listener);
    }

    /**
     * Removes the listener from the model
     * 
     * @param listener
     */
    public void removeKCommandModelListener(KvsCommandModelListener listener) {
        m_listeners.removeElement(listener);
    }

    ////////////////////////////////////////////////////////////////////
    // U T I L S A N D M E T H O D S
    ////////////////////////////////////////////////////////////////////
    /**
     * Method setCommandItemsResourceKey.
     * 
     * @param commandName
     * @param itemName
     * @param newResourceKey
     */
    protected void setCommandItemsResourceKey(String commandName,
            String itemName, String newResourceKey) {
        // Only the first menu with a matching name is changed. An unknown menu or item name
        // changes nothing and fires nothing.
        if (m_menus != null) {
            int i = 0;
            while (i < m_menus.size()) {
                KvsCommandMenu menu = (KvsCommandMenu)m_menus.elementAt(i);
                if (menu.getName().equals(commandName)) {
                    break;
                }
                i++;
            }
            if (i < m_menus.size()) {
                KvsCommandMenu menu = (KvsCommandMenu)m_menus.elementAt(i);
                if (itemName == null) {
                    // Fires when the key differs. It always fires when the current key is null,
                    // even if the new key is null too.
                    if (menu.m_resourceKey == null
                            || !menu.m_resourceKey.equals(newResourceKey)) {
                        menu.setResourceKey(newResourceKey);
                        fireCommandChanged(menu, 2);
                    }
                } else {                
                    KvsCommandItem ci = getKCommandItem(menu, itemName, 0);
                    if (ci != null
                            && (ci.m_resourceKey == null || !ci.m_resourceKey
                                    .equals(newResourceKey))) {
                        ci.setResourceKey(newResourceKey);
                        fireCommandChanged(ci, 2);
                    }
                }
            }
        }
    }

    /**
     * Method setCommandItemsState.
     * 
     * @param commandName
     * @param itemName
     * @param cmdState
     * @param nrState 1 = enabled, 3 = checked, 4 = checkable
     */
    protected void setCommandItemsState(String commandName, String itemName,
            boolean cmdState, int nrState) {
        if (m_menus != null) {
            int i = 0;
            while (i < m_menus.size()) {
                KvsCommandMenu menu = (KvsCommandMenu)m_menus.elementAt(i);
                if (menu.getName().equals(commandName)) {
                    break;
                }
                i++;
            }
            if (i < m_menus.size()) {
                KvsCommandMenu menu = (KvsCommandMenu)m_menus.elementAt(i);
                if (itemName == null) {
                    // Listeners are notified only when the flag really changes. An nrState other
                    // than 1, 3 or 4 changes nothing.
                    boolean isDiff = false;
                    if (nrState == 1) {
                        isDiff = menu.m_bEnabled != cmdState;
                        if (isDiff) {
                            menu.setEnabled(cmdState);
                        }
                    } else if (nrState == 3) {
                        isDiff = menu.m_bChecked != cmdState;
                        if (isDiff) {
                            menu.setChecked(cmdState);
                        }
                    } else if (nrState == 4) {
                        isDiff = menu.m_bCheckable != cmdState;
                        if (isDiff) {
                            menu.setCheckable(cmdState);
                        }
                    }
                    if (isDiff) {
                        // Listeners receive the same code. KvsButtonMenu reacts only to 1 and 2.
                        fireCommandChanged(menu, nrState);
                    }
                } else {                
                    KvsCommandItem ci = getKCommandItem(menu, itemName, 0);
                    if (ci != null) {
                        boolean isDiff = false;
                        if (nrState == 1) {
                            isDiff = ci.m_bEnabled != cmdState;
                            if (isDiff) {
                                ci.setEnabled(cmdState);
                            }
                        } else if (nrState == 3) {
                            isDiff = ci.m_bChecked != cmdState;
                            if (isDiff) {
                                ci.setChecked(cmdState);
                            }
                        } else if (nrState == 4) {
                            isDiff = ci.m_bCheckable != cmdState;
                            if (isDiff) {
                                ci.setCheckable(cmdState);
                            }
                        }
                        if (isDiff) {
                            fireCommandChanged(ci, nrState);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Method setCommandItemsUserLevel.
     * 
     * @param commandName
     * @param itemName
     * @param newUserLevel
     */
    protected void setCommandItemsUserLevel(String commandName,
            String itemName, int newUserLevel) {
        if (m_menus != null) {
            int i = 0;
            while (i < m_menus.size()) {
                KvsCommandMenu menu = (KvsCommandMenu)m_menus.elementAt(i);
                if (menu.getName().equals(commandName)) {
                    break;
                }
                i++;
            }
            if (i < m_menus.size()) {
                KvsCommandMenu menu = (KvsCommandMenu)m_menus.elementAt(i);
                if (itemName == null) {
                    if (menu.m_userLevel != newUserLevel) {
                        menu.setUserLevel(newUserLevel);
                        // A user level change is reported with code 1, the enabled code, so
                        // listeners refresh the enabled state.
                        fireCommandChanged(menu, 1);
                    }
                } else {
                    KvsCommandItem ci = getKCommandItem(menu, itemName, 0);
                    if (ci != null && (ci.m_userLevel != newUserLevel)) {
                        ci.setUserLevel(newUserLevel);
                        fireCommandChanged(ci, 1);
                    }
                }
            }
        }
    }

    /**
     * Resolves a dot-separated item path below the given menu.
     * 
     * @param menu
     * @param itemName
     * @param pos
     * @return KvsCommandItem
     */
    protected KvsCommandItem getKCommandItem(KvsCommandMenu menu,
            String itemName, int pos) {
        // Resolves one path segment per call, starting at pos. For example, "a.b" with pos 0 looks
        // up "a" and then recurses with pos 2 for "b".
        int pointPos = itemName.indexOf(COMMAND_SEPARATOR, pos);
        if (pointPos < 0) {
            pointPos = itemName.length();
        }
        String iName = itemName.substring(pos, pointPos);
        
        int i = 0;
        while (i < menu.getCommandItemCount()) {
            KvsCommandItem mi = menu.getCommandItemAt(i);
            if (mi.getName().equals(iName)) {
                break;
            }
            i++;
        }
        if (i < menu.getCommandItemCount()) {
            KvsCommandItem ci = menu.getCommandItemAt(i);
            // The last segment has been reached. The result may be a plain item or a menu.
            if (pointPos == itemName.length()) {
                return ci;
            }
            // A segment that is not the last must name a submenu. Otherwise the path is not found.
            if (ci instanceof KvsCommandMenu) {
                return getKCommandItem((KvsCommandMenu)ci, itemName,
                        pointPos + 1);
            }
        }
        return null;
    }

    /**
     * Method getMenu.
     * 
     * @param commandName
     */
    protected KvsCommandMenu getMenu(String commandName) {
        if (m_menus != null) {
            for (int i = 0; i < m_menus.size(); i++) {
                KvsCommandMenu menu = (KvsCommandMenu)m_menus
                        .elementAt(i);
                if (menu.getName().equals(commandName)) {
                    return menu;
                }
            }
        }
        return null;
    }

    /**
     * Method addMenu.
     * 
     * @param newMenu
     */
    protected void addMenu(KvsCommandMenu newMenu) {
        m_menus.addElement(newMenu);
    }

    /**
     * Method fireCommandChanged.
     */
    protected void fireCommandChanged(KvsCommandItem cItem, int cmdState) {
        // Listeners are called synchronously, in registration order, on the caller's thread.
        for (int i = 0; i < m_listeners.size(); i++) {
            ((KvsCommandModelListener)m_listeners.elementAt(i))
                    .commandChanged(cItem, cmdState);
        }
    }

    /**
     * Method fireCommandChanged.
     */
    protected void fireCommandChanged(int cmdState) {
        for (int i = 0; i < m_listeners.size(); i++) {
            ((KvsCommandModelListener)m_listeners.elementAt(i))
                    .commandChanged(cmdState);
        }
    }

    /**
     * Method addCommandItem.
     * 
     * @param item
     * @param itemTitle
     */
    public void addCommandItem(KvsCommandItem item, String itemTitle) {        
        // The first segment found names a top-level menu, and later segments descend by name.
        // Unknown segments are skipped, so the item lands under the deepest node that was found.
        // Once a plain item is reached, further segments are ignored.
        KvsCommandItem cItemParent = null;
        if (itemTitle != null) {
            StringTokenizer tokenizer = new StringTokenizer(itemTitle, String
                    .valueOf(COMMAND_SEPARATOR));
            while (tokenizer.hasMoreElements()) {
                String cTitle = (String)tokenizer.nextElement();
                if (cItemParent == null) {
                    cItemParent = getMenu(cTitle);
                } else
                if (cItemParent instanceof KvsCommandMenu) {
                    KvsCommandItem iNew = ((KvsCommandMenu)cItemParent)
                            .getKCommandItem(cTitle);
                    if (iNew != null) {
                        cItemParent = iNew;
                    }
                }
            }
        }
        // If the target is a plain item, it is replaced in its parent by a menu before the child
        // is added.
        KvsCommandItem iNew = cItemParent != null ? cItemParent.convertToMenuItem() : null;
        if (iNew instanceof KvsCommandMenu) {
            ((KvsCommandMenu)iNew).addItem(item);
        }
    }

    /**
     * Method removeCommandItem.
     * 
     * @param ci
     */
    public void removeCommandItem(KvsCommandItem ci) {
        // Removes the item only from its direct parent. Null items and items without a parent are
        // ignored.
        if (ci != null) {
            KvsCommandItem cim = ci.getParent();
            if (cim instanceof KvsCommandMenu) {
                ((KvsCommandMenu)cim).removeItem(ci);
            }
        }
    }
    
}
