/*
 * Holds the top-level menus of a command tree, a cache from key to command item, model-wide
 * enabled and visible flags, the active toggle item and a list of listeners. Callers change item
 * state by name through the setters. These look the item up in the cache, apply the change only
 * when it differs, then notify listeners. Items report their own changes through
 * fireCommandChanged, and executed commands go to the controller. clone builds a separate tree
 * bound to the copy, with no listeners.
 */
package com.garravan.kemro.kvs.teach.framework.command;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

import java.util.Hashtable;
import java.util.Vector;

@SuppressWarnings("deprecation")
public class KvtCommandModel implements Cloneable {

  public final static char COMMAND_SEPARATOR = '.';
  public final static char COMMAND_VALUE_SEPARATOR = '|';
  public final static char KEY_SEPARATOR = '_';

  protected boolean m_bEnabled = true;
  protected boolean m_bVisible = true;

  protected KvtControllerInterface m_controller;

 /**
  * Notified synchronously in registration order; addKCommandModelListener skips duplicates.
  */
 protected Vector m_listeners = new Vector(2); // of KCommandModelListener

  private Vector m_menus = new Vector(5); // of KCommandMenu

  // key is a unique String for all commands
  private Hashtable m_keyToCommandItem; // key is item key - value is KCommandItem

  /**
   * Only toggle items are stored here; it stays null until the first toggle item executes.
   */
  private KvtCommandItem activeToggleMenu;
  
  /**
   * returns the current selected toggle menu
   */
  public KvtCommandItem getActiveToggleMenu() {
    return activeToggleMenu;
  }
  
  /**
   * change the current selected Toggle menu
   */
  public void setActiveToggleMenu(KvtCommandItem item){
    // Non-toggle items are ignored, so running a plain command keeps the current toggle. Both the
    // previous and the new item get a CHECKABLE event so views can redraw both.
    if (item.m_isToggleButton){
      KvtCommandItem old = activeToggleMenu;
      activeToggleMenu = item;
      if (old != null){
        fireCommandChanged(old, KvtCommandModelListener.CMD_STATE_CHECKABLE);
      }
      if (activeToggleMenu != null){
        fireCommandChanged(activeToggleMenu, KvtCommandModelListener.CMD_STATE_CHECKABLE);
      }
    }
  }

  protected KvtCommandModel(KvtControllerInterface controller) {
    m_controller = controller;
    m_keyToCommandItem = new Hashtable(); // key is item key - value is KCommandItem
  }

  public void setCommandCheckable(String commandName, boolean bChecked) {
    setCommandItemsState(commandName, bChecked, KvtCommandModelListener.CMD_STATE_CHECKABLE);
  }

  /**
   * A later item with the same key replaces the earlier one, since Hashtable.put overwrites.
   */
  public void addCommandToCache(KvtCommandItem ci, String key){
    m_keyToCommandItem.put(key, ci);
  }
  
  public void setCommandChecked(String commandName, boolean bChecked) {
    setCommandItemsState(commandName, bChecked, KvtCommandModelListener.CMD_STATE_CHECKED);
  }

  public void setCommandEnabled(String commandName, boolean bEnabled) {
    setCommandItemsState(commandName, bEnabled, KvtCommandModelListener.CMD_STATE_ENABLED);
  }
  
  public void setCommandVisible(String commandName, boolean visible){
	  setCommandItemsState(commandName, visible, KvtCommandModelListener.CMD_STATE_VISIBLE);
  }

  public void setCommandResourceKey(String commandName, String resourceKey, String alternativeResourceFile) {
    setCommandItemsResourceKey(commandName, resourceKey, alternativeResourceFile);
  }

  public void setCommandResourceKey(String commandName, String resourceKey) {
    setCommandItemsResourceKey(commandName, resourceKey, null);
  }

  public void resetCommandResourceKey(String commandName) {
    setCommandItemsResourceKey(commandName, null, null);
  }

  public void setCommandUserLevel(String commandName, int userLevel) {
    setCommandItemsUserLevel(commandName, userLevel);
  }

  public void setEnabled(boolean bEnabled) {
    // Fires a model-wide event with no item; every item's isEnabled and isVisible read these model
    // flags.
    m_bEnabled = bEnabled;
    fireCommandChanged(KvtCommandModelListener.CMD_STATE_ENABLED);
  }
  
  public void setVisible(boolean state){
    m_bVisible = state;
    fireCommandChanged(KvtCommandModelListener.CMD_STATE_VISIBLE);
  }

  public KvtControllerInterface getController() {
    return m_controller;
  }

  public KvtCommandMenu getCommandMenuAt(int index) {
    if ((0 <= index) && (index < m_menus.size())) {
      return (KvtCommandMenu) m_menus.elementAt(index);
    }
    else {
      return null;
    }
  }

  public int getCommandMenuCount() {
    return m_menus.size();
  }

  public boolean isEnabled() {
    return m_bEnabled;
  }

  public boolean isVisible(){
    return m_bVisible;
  }

  public void addKCommandModelListener(KvtCommandModelListener l) {
    if (!m_listeners.contains(l)) {
      m_listeners.addElement(l);
    }
  }

  public void removeKCommandModelListener(KvtCommandModelListener l) {
    m_listeners.removeElement(l);
  }

  protected void setCommandItemsResourceKey(String commandName, String resourceKey, String alternativeResourceFile) {
    // Acts when the item has no explicit key yet or the new key differs. A null key resets the
    // item to its command name.
    KvtCommandItem eci = (KvtCommandItem) m_keyToCommandItem.get(commandName);
    if (eci != null) {
      if (eci.m_resourceKey == null || !eci.m_resourceKey.equals(resourceKey)) {
        eci.setResourceKey(resourceKey, alternativeResourceFile);
        fireCommandChanged(eci, KvtCommandModelListener.CMD_STATE_TEXT);
      }
    }
  }

  protected void setCommandItemsState(String commandName, boolean state, int type) {
    // Unknown names return silently. Example: setCommandEnabled with false on an item already
    // disabled leaves done false and fires nothing. A type not handled below also changes nothing.
    KvtCommandItem kci = (KvtCommandItem) m_keyToCommandItem.get(commandName);
    if(kci==null){
      return;
    }
    boolean done = false;
    if (type == KvtCommandModelListener.CMD_STATE_ENABLED) {
      done = kci.m_bEnabled != state;
      if(done){
        kci.setEnabled(state);
      }
    }
    else if (type == KvtCommandModelListener.CMD_STATE_CHECKED) {
      done = kci.m_bChecked != state;
      if(done){
        kci.setChecked(state);
      }
    }
    else if (type == KvtCommandModelListener.CMD_STATE_VISIBLE) {
      done = kci.m_isVisible != state;
      if(done){
        kci.setVisible(state);
      }
    }
    else if (type == KvtCommandModelListener.CMD_STATE_CHECKABLE) {
      done = kci.m_bCheckable != state;
      if(done){
        kci.setCheckable(state);
      }
    }
    if(done) {
      fireCommandChanged(kci, type);
    }
  }

  protected void setCommandItemsUserLevel(String commandName, int userLevel) {
    KvtCommandItem eci = (KvtCommandItem) m_keyToCommandItem.get(commandName);
    // A user-level change is reported as ENABLED because the level feeds into isEnabled.
    if (eci != null && eci.m_userLevel != userLevel) {
      eci.setUserLevel(userLevel);
      fireCommandChanged(eci, KvtCommandModelListener.CMD_STATE_ENABLED);
    }
  }

  protected KvtCommandMenu getMenu(String name) {
    if (m_menus != null) {
      for (int i = 0; i < m_menus.size(); i++) {
        KvtCommandMenu menu = (KvtCommandMenu) m_menus.elementAt(i);
        if (menu.getName().equals(name)) {
          return menu;
        }
      }
    }
    return null;
  }

  public KvtCommandItem getKvtCommandItem(String command) {
    return (KvtCommandItem) m_keyToCommandItem.get(command);
  }

  protected void addMenu(KvtCommandMenu commandMenu) {
    // Caches the menu and its direct children under their resource keys; items in deeper submenus
    // are not added here.
    addCommandToCache(commandMenu, commandMenu.getResourceKey());
    m_menus.addElement(commandMenu);
    for (int j = 0; j < commandMenu.getCommandItemCount(); j++) {
      addCommandToCache(commandMenu.getCommandItemAt(j),
          commandMenu.getCommandItemAt(j).getResourceKey());
    }
  }

  public void removeMenu(String commandName) {
    KvtCommandMenu menu = getMenu(commandName);
    if (menu != null) {
      m_menus.remove(menu);
    }
  }

  protected void fireCommandChanged(KvtCommandItem command, int iCmdState) {
    KvtCommandModelListener kcml;
    for (int i = 0; i < m_listeners.size(); i++) {
      kcml = (KvtCommandModelListener) m_listeners.elementAt(i);
      kcml.commandChanged(command, iCmdState);
    }
  }

  public void fireCommandChanged(int iCmdState) {
    KvtCommandModelListener kcml;
    for (int i = 0; i < m_listeners.size(); i++) {
      kcml = (KvtCommandModelListener) m_listeners.elementAt(i);
      kcml.commandChanged(iCmdState);
    }
  }

  public Object clone() throws CloneNotSupportedException {
    // super.clone copies the flags and the active toggle reference. The copy gets its own cache,
    // menu list and empty listener list. Each cloned menu is rebound to the copy, recursively,
    // then cached through addMenu.
    KvtCommandModel model = (KvtCommandModel) super.clone();
    model.m_controller = m_controller;
    model.m_keyToCommandItem = new Hashtable();
    model.m_bEnabled = m_bEnabled;
    model.m_menus = new Vector(m_menus.size());
    model.m_listeners = new Vector();
    for (int i = 0; i < m_menus.size(); i++) {
      KvtCommandMenu menu = (KvtCommandMenu) ((KvtCommandItem) m_menus.elementAt(i)).clone();
      menu.setCommandModel(model);
      model.addMenu(menu);
    }
    return model;
  }

 }
