package com.garravan.kemro.kv.widgets.editor;

import java.io.File;

/**
 * <p>Description: A custom editor for settings properties of java.lang.String type that
 * is used for icons.</p>
 * <p>It opens a standard JFileChooser with file preview accessory and with a selected project directory, 
 * without cancel button text. It constructs the correct relative path for the extern image icons.</p> 
 *
 * @see KvFileOpenDialog
 */
public class KvIconFileDialog extends KvFileOpenDialog {
  /**
   * Lower case, because KvFileFilter lowercases only the file name before matching.
   */
  String[] ext={".jpg",".gif"};
  
  /**
   * Constructor. It defines an instance of the class <code>KvFileFilter</code> 
   *  to filter the file extensions and the accessory for the preview. 
   */
  public KvIconFileDialog(){
    fileChooser.setFileFilter(new KvFileFilter(ext,"(*.jpg, *.gif)", this));
    fileChooser.setAccessory(new FilePreviewer(fileChooser));
  }

   /**
    *  Method <code>supportsCustomEditor</code> returns true.
    * @return true
    */
   public boolean supportsCustomEditor(){
	return true;
   }

   /**
    * Method <code>getValue</code> returns the correct relative path for the extern image icons.
    * @return relative path for the extern image 
    */
  public Object getValue() {
        String value = (String) super.getValue();
        File f=fileChooser.getSelectedFile();
        if (f != null && !f.isDirectory()) {
            value = f.getAbsolutePath();
	    // Paths under the project directory become relative, and the +1 drops the separator:
	    // "c:\proj\classes\img\a.gif" gives "img\a.gif". Other paths stay absolute.
	    if(value.toLowerCase().startsWith(this.getProjectDirectory().toLowerCase() + File.separator)){
                value =value.substring(this.getProjectDirectory().length()+1);
            }
	}
        return value;
  }
}
