/*
 * Class file dialog whose inherited file chooser gets a KvFileFilter built from "(*.class)", this
 * dialog and the KvsMask class.
 */
package com.garravan.kemro.kvs.widgets.editor;

import com.garravan.kemro.kv.widgets.editor.KvClassFileDialog;
import com.garravan.kemro.kv.widgets.editor.KvFileFilter;

public class KvsMaskClassDialog extends KvClassFileDialog {

  public KvsMaskClassDialog() {
    fileChooser.setFileFilter(new KvFileFilter("(*.class)", this,
    	com.garravan.kemro.kvs.control.KvsMask.class));
  }
}
