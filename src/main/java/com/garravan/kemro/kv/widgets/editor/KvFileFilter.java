package com.garravan.kemro.kv.widgets.editor;

import com.ibm.log4j.Category;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * <p>Description: This is the custom file filter used for selecting files in <code>KvFileOpenDialog</code>.</p>
 *
 * @see KvFileOpenDialog
 */
public class KvFileFilter extends FileFilter{
  private String[] extensions;
  private String description;
  /**
   * When null, any file with a matching extension is accepted without loading it.
   */
  private Class javaClass;
  private KvFileOpenDialog fileDialog;

   /**
    * @param extensions (optional) Accepted extensions
    * @param description (optional) Description of the file types
    * @param fileDialog Associated file selection dialog
    * @see KvIconFileDialog constructor
    */
   public KvFileFilter(String[] extensions, String description, KvFileOpenDialog fileDialog) {
     this.extensions=extensions;
     this.description=description;
     this.fileDialog = fileDialog;
     this.javaClass=null;
   }

  /**
    * @param description (optional) Description of the file types
    * @param fileDialog Associated file selection dialog
    * @param javaClass class that the java file has to be assignable to
    */
   public KvFileFilter(String description, KvFileOpenDialog fileDialog, Class javaClass) {
     // Fixes the extension to ".class" and additionally requires the loaded class to be assignable
     // to javaClass.
     this(null, description, fileDialog);
     extensions=new String[1];
     extensions[0] = ".class";
     this.javaClass=javaClass;
   }

   // Accept all directories and filenames with the accepted extensions and/or the assigned superclass
   /**
    * Implementation of accept method.
    */
   public boolean accept(File f) {
     // Directories always pass so the user can navigate into them.
     if (f.isDirectory()) return true;
     String parentDir= f.getParent();
     // Only files below the project output directory pass. That directory is stored in lower case,
     // so the parent path is lowercased before comparing.
     if(parentDir!=null && parentDir.toLowerCase().startsWith(fileDialog.getProjectDirectory())){
       try{
	 if (extensions == null) return true;
	 for (int i=0; i < extensions.length; i++) {
	   // Only the file name is lowercased, so extensions must be given in lower case.
	   String fname= f.getName().toLowerCase();
	   if (fname.endsWith(extensions[i])) {
	     if(javaClass==null) return true;
             String className= fileDialog.makeRelativePath(f);
	     // Loading runs the class's static initializers. Any Throwable, including a failed load,
	     // is logged at debug level and the file is rejected.
	     Class loadClass=Class.forName(className);
	     if (javaClass.isAssignableFrom(loadClass)) return true;
	   }
         }
         return false;
       }catch(Throwable t){
	 Category.getInstance(KvFileFilter.class.getName()).debug(null, t);
         return false;
       }
    }
    return false;
  }

   // The description of this filter
   /**
    * Implementation of getDescription method.
    */
   public String getDescription() {
     return description;
   }
}
