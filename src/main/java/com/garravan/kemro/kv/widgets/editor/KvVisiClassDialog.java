package com.garravan.kemro.kv.widgets.editor;

public class KvVisiClassDialog extends KvClassFileDialog{
  static Class visibilityCtrlInterfaceClass;

  public KvVisiClassDialog(){
    // Only class files assignable to VisibilityCtrlInterface are offered. The interface class is
    // resolved once and cached.
    fileChooser.setFileFilter(new KvFileFilter("(*.class)", this, visibilityCtrlInterfaceClass == null ? (visibilityCtrlInterfaceClass = classForName("com.garravan.util.VisibilityCtrlInterface")) : visibilityCtrlInterfaceClass));
  }

    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException e1) {
            throw new java.lang.NoClassDefFoundError(e1.getMessage());
        }
    }
}
