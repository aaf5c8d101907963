/*
 * Adds no fields or methods; it only hands the controller to KvtPanelVisItem.
 */
package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

public class KvtHLineVisItem extends KvtPanelVisItem {
  public KvtHLineVisItem(KvtControllerInterface controller) {
    super(controller);
  }
}
