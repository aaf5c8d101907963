package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

/**
 * This class shows a tree view
 * 
 */
public class KvtTreeVisItem extends KvtModelVisItem {
  /**
   *  Indicates if the tree root is displayed.
   */
  private boolean m_showRoot = true;
  
  /**
   * Generate a new KvtTreeVisItem.
   * 
   * @param controller The assigned controller.
   */
  public KvtTreeVisItem(KvtControllerInterface controller) {
    super(controller);
  }
  
  /**
   * Indicates if the root node shall be shown or not.
   * 
   * @return true if the root node shall be shown. 
   */
  public boolean showRoot() {
    return m_showRoot;
  }
  
  /** 
   * Enable or disable displaying the root item. Default is true.
   * 
   * @param showRoot True if root shall be shown.
   */
  public void showRoot(boolean showRoot) {
    // Only stores the flag; the default of true applies until this is called.
    m_showRoot = showRoot;
  }
}
