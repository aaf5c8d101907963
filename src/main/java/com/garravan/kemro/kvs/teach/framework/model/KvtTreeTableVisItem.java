package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

/**
 * This VisItem displays a tree table in a mask. The table is separated in a header and a data panel.
 * 
 */
public class KvtTreeTableVisItem extends KvtModelVisItem {
  /**
   * Header and size arrays are stored by reference, not copied, and are null until set.
   */
  private String[] m_headers;
  private int[] m_sizes;
  /**
   * Defaults: single line, root shown, nodes opened on selection, single root, select on open, not
   * all expanded.
   */
  private boolean m_doubleLine = false;
  private boolean m_showRoot = true;
  private boolean openNodeAtSelection = true;
  private boolean isMultiRoot = false;
  private boolean selectOnOpen = true;
  private boolean m_expandAll=false;
  
  /**
   * Generate a KvtTreeTableVisItem.
   * 
   * @param controller The assigned controller.
   */
  public KvtTreeTableVisItem(KvtControllerInterface controller) {
    super(controller);
  }
  
  /**
   * Indicates if the tree has multiple roots.
   * 
   * @return True if the tree has multiple roots.
   */
  public boolean isMultiRoot() {
    return isMultiRoot;
  }
  
  /**
   * Enable or disable multiple roots.
   * 
   * @param multi  True if the tree has multiple roots.
   */
  public void isMultiRoot(boolean multi) {
    // Getters and setters of these flags share a name and differ only by the boolean parameter.
    this.isMultiRoot = multi;
  }
  
  /**
   * Get the status of the selectOnOpen property.
   * 
   * @return The property.
   */
  public boolean selectOnOpen() {
    return selectOnOpen;
  }
  
  /**
   * Set the selectOnOpen property.
   * 
   * @param select The new property value.
   */
  public void selectOnOpen(boolean select) {
    this.selectOnOpen = select;
  }
  
  /**
   * Get if all nodes shall be expanded.
   * 
   * 
   * @return True if all nodes shall be expanded.
   */
  public boolean expandAll() {
    return this.m_expandAll;
  }
  
  /**
   * Define if all nodes shall be expanded.
   * 
   * 
   * @param expandAll True if all nodes shall be expanded.
   */
  public void expandAll(boolean expandAll) {
    this.m_expandAll = expandAll;
  }
  
  /**
   * Indicates if the root note shall be displayed or not. 
   * 
   * @return True of we have to display the root. If this value is false the root will not become
   * displayed.
   */
  public boolean showRoot() {
    return m_showRoot;
  }
  
  /**
   * Enable or disable to display root nodes.
   * 
   * @param showRoot The new state.
   */
  public void showRoot(boolean showRoot) {
    this.m_showRoot = showRoot;
  }
  
  /**
   * Enable or disable the double line display.
   * 
   * @param doubleLine True to enable the double line display.
   */
  public void doubleLine(boolean doubleLine) {
    this.m_doubleLine = doubleLine;
  }
  
  /**
   * Is it a double line
   * 
   * @return boolean
   */
  public boolean doubleLine() {
    return m_doubleLine;
  }
  
  /**
   * Get the assigned header.
   * 
   * @return The header.
   * @see #setHeader(String[])
   */
  public String[] getHeader() {
    return m_headers;
  }
  
  /**
   * Get the assigned table column sizes.
   * 
   * @return The column sizes.
   * @see #setColumnSizes(int[])
   */
  public int[] getColumnSizes() {
    return m_sizes;
  }
  
  /**
   * Set the headers column names of this table.
   * 
   * @param headers The header names.
   */
  public void setHeader(String[] headers) {
    m_headers = headers;
  }
  
  /**
   * Set the column sizes of the table.
   * 
   * @param sizes The column sizes.
   * @see #setHeader(String[])
   */
  public void setColumnSizes(int[] sizes) {
    // Sizes are kept as given; nothing here checks that their count matches the header array.
    m_sizes = sizes;
  }
  
  /**
   * Is open node at selection enabled.
   * 
   * @return True if open node at selection is currently enabled, otherwise false.
   */
  public boolean isOpenNodeAtSelectionEnabled() {
    return openNodeAtSelection;
  }
  
  /**
   * If true then a node will be opened immediately if selected by the user.
   * 
   * @param b If true then a node will be opened immediately if selected by the user.
   */
  public void setOpenNodeAtSelection(boolean b) {
    openNodeAtSelection = b;
  }
}
