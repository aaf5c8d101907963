/*
 * A command item that holds ordered child commands in a Vector, setting each child's parent link
 * when it is added and clearing it when it is removed. It counts and finds visible, enabled
 * children, searches the subtree by name, sorts children by sort info, and pushes the command
 * model down to every descendant. Cloning is deep: each child is cloned recursively and
 * re-parented to the new menu.
 */
package com.garravan.kemro.kvs.teach.framework.command;

import com.garravan.util.Config;

import java.awt.Image;
import java.util.Vector;

public class KvtCommandMenu extends KvtCommandItem {
    
  /**
   * Null until the first addItem; every reader checks for null, so an empty menu yields 0 or null.
   */
  protected Vector m_commands = null;
  protected int m_index;
  /**
   * Read once from Config at class load, defaulting to false.
   */
  private static boolean showMenuIndex = Config.getBooleanProperty("showMenuIndex",false);
    
  public KvtCommandMenu() {
  }

  public KvtCommandMenu(KvtCommandModel commandModel,
                        String textPropertiesFile,
                        String commandName, Image icon, int userLevel) {
    super(commandModel,textPropertiesFile, commandName, icon, userLevel);
  }

  public int getCommandItemCount() {
    if(m_commands!=null)
      return m_commands.size();
    else
      return 0;
  }

  /**
   * Rebuilds the list by insertion into a SortVector; a list that is already a SortVector is
   * skipped, and later addItem calls append at the end.
   */
  public void sort(){
    if(m_commands!=null && !(m_commands instanceof SortVector)){
      SortVector help=new SortVector(m_commands.size());
      for(int i = 0; i < m_commands.size(); i++) {
        KvtCommandItem item = (KvtCommandItem)m_commands.elementAt(i);
        help.addElementSorted(item);
      }
      m_commands = help;
    }
  }
  
  protected static class SortVector extends Vector{
    protected SortVector(int size){
      super(size);
    }
    /**
     * Inserts before the first element whose sort info compares greater, so equal keys keep their
     * order: adding "b", "a", then a second "b" gives a, b, b.
     */
    protected void addElementSorted(KvtCommandItem msg) {
      KvtCommandItem m;
      for (int i = 0; i < size(); i++) {
        m = (KvtCommandItem) elementAt(i);
        if(m.getSortInfo().compareTo(msg.getSortInfo()) > 0){
          insertElementAt(msg, i);
          return; 
        }
      }
      addElement(msg);
    }
    
  }
  
  
  public int getEnabledCommandItemCount() {
    int count = 0;
    if (m_commands!=null)
    for(int i = 0; i < m_commands.size(); i++) {
      KvtCommandItem item = (KvtCommandItem) m_commands.elementAt(i);
      if(item.isVisible() && item.isEnabled())
        count++;
    }
    return count;
  }
  public KvtCommandItem getFirstUseableCommandItem(){
  	if (m_commands!=null)
    for(int i = 0; i < m_commands.size(); i++){
      KvtCommandItem item = (KvtCommandItem) m_commands.elementAt(i);
      if(item.isVisible() && item.isEnabled())
        return item;
    }
  	return null;
  }
  
  public String getText(){
    if(showMenuIndex){
      // For example, index 3 with text "Edit" gives "3|Edit", and an invisible menu gives "3|".
      return m_index+"|"+super.getText();
    }
    return super.getText();
  }
  
  public KvtCommandItem getCommandItemAt(int i) {
    // Returns null instead of throwing for an out-of-range index or an empty menu.
    if(m_commands!=null && 0<=i && i<m_commands.size())
      return (KvtCommandItem)m_commands.elementAt(i);
    else
      return null;
  }
  public void removeAllElements() {
    if(m_commands!=null) {
      // Detaches every child before clearing the list.
      for(int i = 0; i < m_commands.size(); i++) {
         ((KvtCommandItem)m_commands.elementAt(i)).m_parent = null;
      }
      m_commands.removeAllElements();
    }
  }
  
  public void addItem(KvtCommandItem commandItem) {
    if(m_commands==null) {
      m_commands = new Vector(5);
    }
    // contains uses name equality, so a second item with the same command name is ignored and its
    // parent link stays unchanged.
    if(!m_commands.contains(commandItem)) {
      commandItem.m_parent = this;
      m_commands.addElement(commandItem);
    }
  }
  public void removeItem(KvtCommandItem commandItem) {
    if(m_commands!=null) {
      // The parent link is cleared even when the item is not in this list.
      commandItem.m_parent = null;
      m_commands.removeElement(commandItem);
    }
  }

  /**
   * Depth-first search in list order: a direct child with a matching name wins first, otherwise
   * each submenu is searched in turn and its first match returned.
   */
  public KvtCommandItem getKCommandItem(String commandName){
    if(m_commands!=null){
      for(int i=0;i<m_commands.size();i++){
        KvtCommandItem commandItem=(KvtCommandItem)m_commands.elementAt(i);
        if(commandItem.getName().equals(commandName))
          return commandItem;
        else if(commandItem instanceof KvtCommandMenu){
          commandItem=((KvtCommandMenu)commandItem).getKCommandItem(commandName);
          if(commandItem != null && commandItem.getName().equals(commandName))
            return commandItem;
        }
      }
    }
    return null;
  }
  /**
   * Already a menu, so it returns itself and leaves the parent's list untouched.
   */
  protected KvtCommandMenu convertToMenuItem() {
    return this;
  }

  /**
   * Recurses so the whole subtree ends up sharing the same model.
   */
  protected void setCommandModel(KvtCommandModel commandModel) {
    m_commandModel = commandModel;
    if(m_commands != null) {
      for(int i = 0; i < m_commands.size(); i++) {
        KvtCommandItem item = (KvtCommandItem) m_commands.elementAt(i);
        item.setCommandModel(commandModel);
      }
    }
  }

  
  /**
   * The inherited clone copies this menu's fields; the children are then cloned one by one and
   * re-parented to the copy, so the two trees share no child items.
   */
  public Object clone() throws CloneNotSupportedException {
    KvtCommandMenu menu = (KvtCommandMenu) super.clone();
    if(m_commands!=null) {
      menu.m_commands = new Vector(m_commands.size());
      for(int i = 0; i < m_commands.size(); i++) {
        KvtCommandItem item = (KvtCommandItem)((KvtCommandItem)m_commands.elementAt(i)).clone();
        item.m_parent = menu;
        menu.m_commands.addElement(item);
      }
    }
    return menu;
  }

  public void setIndex(int index){
    m_index=index;
  }
}
