package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

/**
 *  This VisItem displays a two dimensional table in a mask.
 * 
 */
public class KvtTableVisItem extends KvtModelVisItem {
  private boolean multiSelect;
  private boolean fillBackGround = true;
  int[] m_sizes;
  String[] m_headers;
  /**
   * With true the sizes are read as percentages, e.g. {70, 30} gives 70% and 30% of the table
   * width.
   */
  boolean m_enableRelativeColumnSizes = true;
  private int m_rowHeight;
  private boolean smallFont = false;
  
  /**
   * Generate a KvtTableVisItem.
   * 
   * @param controller The assigned controller.
   */
  public KvtTableVisItem(KvtControllerInterface controller) {
    super(controller);
    // The default row height applies until useSmallFont(true) or setRowHeight overwrites it.
    m_rowHeight = KvConstants.DEF_TAB_H;
  }
  
  /**
   * Indicates if the table font is smaller than the default font size.
   * 
   * @return True if the font is smaller than the default font size. Otherwise false is returned. 
   */
  public boolean useSmallFont() {
    return smallFont;
  }
  
  /**
   * Define a smaller font for the table values. Enabling it sets the row height to 19.
   * 
   * @param useSmallFont True to enable a smaller table font. Default is: false.
   */
  public void useSmallFont(boolean useSmallFont) {
    // Passing false leaves the row height unchanged, so a height of 19 stays after switching back.
    // A later useSmallFont(true) also replaces a height set with setRowHeight.
    if (useSmallFont) m_rowHeight = 19;
    smallFont = useSmallFont;
  }
  
  /**
   * Get the $C_FILL_BG value
   * 
   * @return The $C_FILL_BG value
   */
  public boolean fillBackGround() {
    return fillBackGround;
  }
  
  /**
   * Set the $C_FILL_BG property
   * 
   * @param back The value of the $C_FILL_BG property
   */
  public void fillBackGround(boolean back) {
    fillBackGround = back;
  }
  
  /**
   * Get the multi selection property.
   * 
   * @return The multi selection property.
   */
  public boolean multiSelection() {
    return multiSelect;
  }
  
  /**
   * Enable or disable multi selection. If this property is set to true all rows can be marked.
   * 
   * @param multi
   */
  public void setMultiSelection(boolean multi) {
    this.multiSelect = multi;
  }
  
  /**
   * Get the assigned header definition.
   * 
   * @return The header definition.
   */
  public String[] getHeader() {
    return m_headers;
  }
  
  /**
   * Get the assigned column size definition.
   * 
   * @return The column size definition.
   */
  public int[] getColumnSizes() {
    return m_sizes;
  }
  
  /**
   * Set the header definition.
   * 
   * @param headers The header definition to set.
   */
  public void setHeader(String[] headers) {
    // Header and size arrays are kept by reference and are null until set; changing an array
    // afterwards changes what the getters return.
    m_headers = headers;
  }
  
  /**
   * Set the column size definition.
   * 
   * @param sizes The column size definition.
   */
  public void setColumnSizes(int[] sizes) {
    m_sizes = sizes;
  }
  
  /**
   * Set the enableRelativeColumnSizes property. If this property ist set to true the column size definition is interpreted as percentiles.
   * 
   * @param b The enableRelativeColumnSizes propoerty.
   */
  public void setEnableRelativeColumnSizes(boolean b) {
    m_enableRelativeColumnSizes = b;
  }
  
  /**
   * Get the enableRelativeColumnSizes property.
   * 
   * @return The enableRelativeColumnSizes property.
   */
  public boolean getEnableRelativeColumnSizes() {
    return m_enableRelativeColumnSizes;
  }
  
  /**
   * Set the rows height.
   * 
   * @param height the rows height.
   */
  public void setRowHeight(int height) {
    m_rowHeight = height;
  }
  
  /**
   * Get the row s height.
   * 
   * @return The row s height.
   */
  public int getRowHeight() {
    return m_rowHeight;
  }
}
