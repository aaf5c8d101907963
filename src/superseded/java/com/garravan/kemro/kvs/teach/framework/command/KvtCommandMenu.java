/*
 * A command that holds an ordered list of child commands, forming the menu tree. Adding a child
 * sets its parent link, lookups search the subtree depth-first by name, and cloning copies the
 * whole subtree. When the showMenuIndex property is on, its text is prefixed with its index.
 */
package com.garravan.kemro.kvs.teach.framework.command;

import com.garravan.util.Config;

import java.awt.Image;
import java.util.Vector;

public class KvtCommandMenu extends KvtCommandItem {
  protected Vector m_commands = null;

  protected int m_index;
  
  /**
   * Read once when the class loads, so changing the property later has no effect.
   */
  private static boolean showMenuIndex = Config.getBooleanProperty("showMenuIndex", false);
  
  public KvtCommandMenu() {
    // only for cloning!!!
  }

  public KvtCommandMenu(KvtCommandModel commandModel, String textPropertiesFile, String commandName, Image icon,
                        int userLevel) {
    super(commandModel, textPropertiesFile, commandName, icon, userLevel);
  }

  public int getCommandItemCount() {
    if (m_commands != null) {
      return m_commands.size();
    }
    else {
      return 0;
    }
  }
  /**
   * Example: index 3 and translated text Edit give 3|Edit.
   */
  public String getText(){
    if(showMenuIndex){
      return m_index+"|"+super.getText();
    }
    else{
      return super.getText();
    }
  }
  
  public KvtCommandItem getCommandItemAt(int index) {
    if (m_commands != null && 0 <= index && index < m_commands.size()) {
      return (KvtCommandItem) m_commands.elementAt(index);
    }
    else {
      return null;
    }
  }

  protected void addItem(KvtCommandItem commandItem) {
    if (m_commands == null) {
      m_commands = new Vector(5);
    }
    // KvtCommandItem.isEnabled walks this parent link, so children must enter a menu through here.
    commandItem.m_parent = this;
    m_commands.addElement(commandItem);
  }

  public void removeItem(KvtCommandItem commandItem) {
    if (m_commands != null) {
      commandItem.m_parent = null;
      m_commands.removeElement(commandItem);
    }
  }

  /**
   * Each child is compared before its own subtree is searched. The first match in list order wins,
   * including a match nested below an earlier sibling.
   */
  public KvtCommandItem getKCommandItem(String commandName) {
    if (m_commands != null) {
      for (int i = 0; i < m_commands.size(); i++) {
        KvtCommandItem commandItem = (KvtCommandItem) m_commands.elementAt(i);
        if (commandItem.getName().equals(commandName)) {
          return commandItem;
        }
        if (commandItem instanceof KvtCommandMenu) {
          KvtCommandItem item =  ((KvtCommandMenu) commandItem).getKCommandItem(commandName);
          if (item != null && item.getName().equals(commandName)) {
            return item;
          }
        }
      }
    }
    return null;
  }

  /**
   * Already a menu, so no conversion or list replacement is needed.
   */
  protected KvtCommandMenu convertToMenuItem() {
    return this;
  }

  protected void setCommandModel(KvtCommandModel commandModel) {
    m_commandModel = commandModel;
    if (m_commands != null) {
      for (int i = 0; i < m_commands.size(); i++) {
        KvtCommandItem item = (KvtCommandItem) m_commands.elementAt(i);
        item.setCommandModel(commandModel);
      }
    }
  }

  /**
   * Children are cloned one by one and re-parented to the copy, so the new tree shares no items
   * with the old one.
   */
  public Object clone() throws CloneNotSupportedException {
    KvtCommandMenu menu = (KvtCommandMenu) super.clone();
    if (m_commands != null) {
      menu.m_commands = new Vector(m_commands.size());
      for (int i = 0; i < m_commands.size(); i++) {
        KvtCommandItem item = (KvtCommandItem) ((KvtCommandItem) m_commands.elementAt(i)).clone();
        item.m_parent = menu;
        menu.m_commands.addElement(item);
      }
    }
    return menu;
  }
  public void setIndex(int index) {
    m_index = index;
  }
}
