package com.garravan.kemro.kvs.teach.framework.model.list;

import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;

import java.util.Vector;

public class KvtDefaultListModel extends KvDefaultListModel {
  
  // This variable should hold the actual selected element value/index in the list model
  private Object defaultVal = null;

  /**
   * Only stores the reference; nothing here checks it against the items or notifies anyone.
   */
  public void setActualValue(Object obj) {
    defaultVal = obj;
  }
  
  public Object getActualValue(){
    return defaultVal;
  }
  
  public KvtDefaultListModel() {
  }

  public KvtDefaultListModel(Vector items) {
    super(items);
  }
}
