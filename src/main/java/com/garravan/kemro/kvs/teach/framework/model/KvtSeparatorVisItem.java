package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

/**
 * Use this component in order to draw a separator in a mask. 
 * 
 */
public class KvtSeparatorVisItem extends KvtVisItem {
  
  /**
   * Generate a KvtSeparatorVisItem
   * 
   * @param controller The assigned controller.
   */
  public KvtSeparatorVisItem(KvtControllerInterface controller) {
    // Adds no state of its own; everything comes from the base class.
    super(controller);
  }
}
