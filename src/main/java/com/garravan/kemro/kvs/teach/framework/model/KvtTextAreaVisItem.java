package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

/**
 * This class shows a textarea.
 * 
 */
public class KvtTextAreaVisItem extends KvtVisItem {
  private boolean m_wordWrap = false;
  /**
   * The default of 2 lines applies until setMinLines is called.
   */
  private int minLines = 2;
  
  /**
   * Is wordwrap enabled.
   * 
   * @return true if wordwrap is enabled, otherwise false.
   */
  public boolean isWordWrap() {
    return m_wordWrap;
  }
  
  /**
   * Initialize a new KvtTextAreaVisItem.
   * 
   * @param controller The controller to handle actions for this visitem.
   * @param isWordWrap If word wrap is enabled.
   */
  public KvtTextAreaVisItem(KvtControllerInterface controller, boolean isWordWrap) {
    super(controller);
    // Word wrap is fixed at construction because there is no setter for it.
    m_wordWrap = isWordWrap;
  }
  
  /**
   * Get the current minimum amount of lines the text area is showing. The default value is 2.
   * 
   * @return The minimum amount of lines.
   */
  public int getMinLines() {
    return minLines;
  }
  
  /**
   * Set the minimum amount of lines the text area is showing. The default value is 2.
   * 
   * @param minimumLines The minimum amount of lines.
   */
  public void setMinLines(int minimumLines) {
    // Stored without a range check.
    this.minLines = minimumLines;
  }
}
