package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

public class KvtSliderVisItem extends KvtDefaultModelVisItem { 
  private KvtAnalogItemModel model;
  public KvtSliderVisItem(KvtControllerInterface controller) {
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
    model = new KvtAnalogItemModel(params,getController());
    model.init();
  }
   
  /**
   * Get the model of this VisItem.
   * 
   * @return The KvtAnalogItemModel
   */
  public Object getDefaultModel() {
    // Created lazily with empty parameters when setParameters has not run yet.
    if (model==null) {
      model = new KvtAnalogItemModel("",getController());
      model.init();
    }
    return model;
  }
}
