package com.garravan.kemro.kvs.control.menu;

import com.garravan.util.MultiResourceBundle;

import java.awt.Image;
import java.util.Vector;

/**
 * A node in a command menu tree. Its text comes from the model's resource bundle, looked up by the
 * resource key or, if none is set, by the command name.
 */
public class KvsCommandItem {

    protected KvsCommandModel m_commandModel;
    protected KvsCommandItem m_parent;
    protected boolean m_bEnabled = true;
    protected boolean m_bIsReadOnlyMode = false;
    protected String m_resourceKey;
    protected String m_commandName;
    protected Image m_icon;
    protected int m_userLevel;
    protected boolean m_bChecked = false;
    protected boolean m_bCheckable = false;
    
    public KvsCommandItem(KvsCommandModel commandModel, String commandName,
            Image icon, int userLevel) {
        super();
        m_commandModel = commandModel;
        m_commandName = commandName;
        m_icon = icon;
        m_userLevel = userLevel;
    }

    /**
     * Returns the localized text of this command.
     */
    public String getText() {
        return MultiResourceBundle.getStringResource(this.getClass().getName(),
                m_commandModel.getResourceName(), getResourceKey());
    }

    public Image getIcon() {
        return m_icon;
    }

    /**
     * Enabled only if this item and its model are enabled and a text exists.
     */
    public boolean isEnabled() {
        // An item without localized text counts as disabled even when its own flag is set.
        // Disabling the model disables every item.
        String text = getText();
        return m_bEnabled && m_commandModel.isEnabled() && text != null
                && text.length() > 0;
    }

    /**
     * If enabled a command can be executed, otherwise it cannot be executed.
     *  
     */
    protected void setEnabled(boolean bEnabled) {
        m_bEnabled = bEnabled;
    }

    /**
     * Sets the user level.
     * 
     * @param userLevel
     *            The user level to set
     */
    protected void setUserLevel(int userLevel) {
        m_userLevel = userLevel;
    }

    protected void setResourceKey(String resourceKey) {
        m_resourceKey = resourceKey;
    }

    protected String getName() {
        return m_commandName;
    }

    /**
     * Returns the resource key, or the command name if none was set.
     */
    protected String getResourceKey() {
        return m_resourceKey == null ? m_commandName : m_resourceKey;
    }

    /**
     * Executes this command on the model's controller
     */
    public void executeCommand() {
        // The controller receives the resource key, not the command name, so changing the key
        // changes which command is executed.
        m_commandModel.getController().executeCommand(getResourceKey());
    }

    protected void setCheckable(boolean checkable) {
        m_bCheckable = checkable;
    }

    public boolean isCheckable() {
        return m_bCheckable;
    }

    protected void setChecked(boolean checked) {
        m_bChecked = checked;
    }

    /**
     * Checked only if the item is also checkable.
     */
    public boolean isChecked() {
        return m_bCheckable && m_bChecked;
    }

    public String getCommandName() {
        return m_commandName;
    }

    /**
     * Method getParent.
     * 
     * @return KvsCommandItem
     */
    public KvsCommandItem getParent() {
        return m_parent;
    }

    /**
     * Replaces this item in its parent's list by an equivalent menu and
     * returns that menu.
     */
    protected KvsCommandMenu convertToMenuItem() {
        // Copies every field except the child list, so the new menu starts without children.
        KvsCommandMenu newMenu = new KvsCommandMenu(m_commandModel,
                m_commandName, m_icon, m_userLevel);
        newMenu.m_parent = m_parent;
        newMenu.m_bEnabled = m_bEnabled;
        newMenu.m_resourceKey = m_resourceKey;
        newMenu.m_bChecked = m_bChecked;
        newMenu.m_bCheckable = m_bCheckable;
        
        // The parent must be a menu. The new menu takes the old item's index so the order is kept.
        // Other references to this item are not updated.
        Vector commands = ((KvsCommandMenu)m_parent).m_commands;
        int index = commands.indexOf(this);
        commands.removeElementAt(index);
        commands.insertElementAt(newMenu, index);
        return newMenu;
    }
}
