/*
 * A command item that also holds an ordered list of child items, so menus and commands form a
 * tree. The child list is created on the first add. Adding or removing a child also sets or clears
 * that child's parent link, which convertToMenuItem in KvsCommandItem uses to reach the list
 * holding the item.
 */
package com.garravan.kemro.kvs.control.menu;

import java.awt.Image;
import java.util.Vector;

public class KvsCommandMenu extends KvsCommandItem {
    
    /**
     * Stays null until the first addItem, so every reader treats null as an empty menu.
     */
    protected Vector m_commands = null;

    public KvsCommandMenu(KvsCommandModel commandModel, String commandName,
            Image icon, int userLevel) {
        super(commandModel, commandName, icon, userLevel);
    }

    public int getCommandItemCount() {
        if (m_commands != null) {
            return m_commands.size();
        }
        return 0;
    }
    
    /**
     * Returns the item at the index, or null if out of range.
     */
    public KvsCommandItem getCommandItemAt(int index) {
        if (m_commands != null && (0 <= index && index < m_commands.size())) {
            return (KvsCommandItem)m_commands.elementAt(index);
        }
        return null;
    }

    /**
     * Method addItem.
     * 
     * @param item
     */
    protected void addItem(KvsCommandItem item) {
        if (m_commands == null) {
            m_commands = new Vector(5);
        }
        // The parent must be set before the item is listed, because convertToMenuItem uses it to
        // find and replace the item in this list.
        item.m_parent = this;
        m_commands.addElement(item);
    }

    /**
     * Method removeItem.
     * 
     * @param item
     */
    protected void removeItem(KvsCommandItem item) {
        if (m_commands != null) {
            // The parent link is cleared even when the item was not in this list.
            item.m_parent = null;
            m_commands.removeElement(item);
        }
    }

    /**
     * Method getKCommandItem.
     * 
     * @param itemName
     * @return KvsCommandItem
     */
    protected KvsCommandItem getKCommandItem(String  itemName) {
        if (m_commands != null) {
            for (int i = 0; i < m_commands.size(); i++) {
                KvsCommandItem mi = (KvsCommandItem)m_commands.elementAt(i);
                // Matches on the command name, not the resource key, and returns the first match
                // if names repeat.
                if (mi.getName().equals(itemName)) {
                    return mi;
                }
            }
        }
        return null;
    }

    
    /**
     * Already a menu, so nothing to convert.
     */
    protected KvsCommandMenu convertToMenuItem() {
        // Returning this lets addCommandItem add children here without replacing the menu in its
        // parent's list.
        return this;
    }

}
