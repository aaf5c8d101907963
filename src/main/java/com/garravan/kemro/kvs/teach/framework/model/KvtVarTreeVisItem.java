package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

/**
 * This VisItem is build up in a tree like structure with two columns.
 * 
 */
public class KvtVarTreeVisItem extends KvtTreeTableVisItem {
  
  /**
   * Generate a KvtVarTreeVisItem.
   * 
   * @param controller	The assigned controller.
   */
  public KvtVarTreeVisItem(KvtControllerInterface controller) {
    super(controller);
    // Two columns with empty titles, sized 70 and 30. Later setHeader or setColumnSizes calls
    // replace them.
    setHeader(new String[] { "", "" });
    setColumnSizes(new int[] { 70, 30 });
  }
  
}
