package com.garravan.kemro.kv.widgets.editor;

import com.garravan.util.VisibilityCtrlInterface;

public class KvVisiClassDialog extends KvClassFileDialog{

  public KvVisiClassDialog(){
    // Only class files assignable to VisibilityCtrlInterface are offered.
    fileChooser.setFileFilter(new KvFileFilter("(*.class)", this, VisibilityCtrlInterface.class));
  }
}
