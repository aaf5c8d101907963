/*
 * Adds no behavior to KvtModelVisItem; it serves as a distinct type that KvtbVisItemFactory
 * creates for HELPVIEW entries.
 */
package com.garravan.kemro.kvs.teach.basic.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.framework.model.KvtModelVisItem;

/**
 * Vis item for the xml-tag 'HELPVIEW'.
 */
public class KvtbHelpViewVisItem extends KvtModelVisItem 
{

  public KvtbHelpViewVisItem(KvtControllerInterface controller) 
  {
    super( controller );
  }

}
