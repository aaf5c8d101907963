package com.garravan.kemro.kv.widgets.editor;

import java.io.File;

/**
 * <p>Description: A custom editor for settings properties of java.lang.String 
 * or java.lang.Class type that is used to link to Java classes.</p>
 * <p>This subclass of KvFileOpenDialog returns the selected class file as a
 * class name relative to the project directory.</p>
 * @see KvFileOpenDialog
 */
public class KvClassFileDialog extends KvFileOpenDialog {

  /**
   * Returns the class name of the selected file, or the current value
   * if no file is selected.
   */
  public Object getValue(){
        // Starts from the current value, so it is returned unchanged when nothing or a directory
        // is selected.
        String value = (String) super.getValue();
        File f = fileChooser.getSelectedFile();
        if (f != null && !f.isDirectory()) {
            value = this.makeRelativePath(f);
            // makeRelativePath keeps the extension when the path is not longer than the project
            // directory, so it is removed here.
            if (value.endsWith(".class")) 
		value = value.substring(0, value.lastIndexOf('.'));
        }
        return value;
  }
}
