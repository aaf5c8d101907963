package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

public class KvtGroupVisItem extends KvtPanelVisItem {
  /**
   * Defaults to true, so a group shows its border until setShowBorder(false) is called.
   */
  private boolean m_showBorder = true;
  
  /**
   * Returns the showBorder.
   * @return boolean
   */
  public boolean getShowBorder() {
    return m_showBorder;
  }

  /**
   * Sets the showBorder.
   * @param showBorder The showBorder to set
   */
  public void setShowBorder(boolean showBorder) {
    m_showBorder = showBorder;
  }

  public KvtGroupVisItem(KvtControllerInterface controller) {
    super(controller);
  }
}
