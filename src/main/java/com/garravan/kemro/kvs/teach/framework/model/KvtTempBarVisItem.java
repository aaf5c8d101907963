package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

public class KvtTempBarVisItem extends KvtDefaultModelVisItem { 
  private KvtLimitAnalogItemModel model;
  public KvtTempBarVisItem(KvtControllerInterface controller) {
    super(controller);
  }
  
  /**
   * Set the parameters of this VisItem and create its model.
   * 
   * @param params The parameter of this VisItem.
   */
  public void setParameters(String params) {
    // Each call replaces the model, so references obtained earlier from getDefaultModel keep the
    // old instance.
    model = new KvtLimitAnalogItemModel(params,getController());
    model.init();
  }
   
  /**
   * Get the model of this VisItem.
   * 
   * @return The KvtLimitAnalogItemModel
   */
  public Object getDefaultModel() {
    // Created lazily with empty parameters when setParameters has not run yet.
    if (model==null) {
      model = new KvtLimitAnalogItemModel("",getController());
      model.init();
    }
    return model;
  }
}
