package com.garravan.kemro.kv.widgets.editor;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.ibm.log4j.Category;

import java.awt.Component;
import java.beans.PropertyEditorSupport;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

/**
 * <p>Description: A custom editor for settings properties of java.lang.String 
 * or java.lang.Class type that is used to link to Java classes.</p>
 * <p>It opens a standard JFileChooser with a selected project directory, without cancel button text,
 * and construct the correct full class path removing the file extension.</p>
 */
public class KvFileOpenDialog extends PropertyEditorSupport {
  /**
   * The customized file chooser. 
   * @see JFileChooser
   */
  protected JFileChooser fileChooser;

  /**
   * Held in lower case with platform separators, the form KvFileFilter and makeRelativePath
   * compare against.
   */
  private String projectDir;

  static {
     // Redirects System.err for the whole JVM to jbuilder.log in the user's home directory, once,
     // when the class loads. If the file cannot be opened, System.err stays as it was.
     try {
       String home = System.getProperty("user.home");
       if (home == null) home = "";
       System.setErr(new PrintStream(new FileOutputStream(home + File.separator + "jbuilder.log")));
     }catch(Exception e) {
       Category.getInstance(KvFileOpenDialog.class.getName()).debug(null, e);
     }
  }

  /**
   * Constructor. It creates the custom file chooser.
   */
  public KvFileOpenDialog() {
    // The cancel text is blanked only while the chooser is built and is restored afterwards, so
    // other choosers keep their text.
    String currentCancel=UIManager.getString("FileChooser.cancelButtonText");
    UIManager.put("FileChooser.cancelButtonText", ""); 
    try {
    // Requires an active browser with an active project of type JBProject. Otherwise construction
    // fails.
    Object currentProject=Browser.getActiveBrowser().getActiveProject();
    projectDir = ((JBProject)currentProject).getPaths().getOutPath().getFullName();
    projectDir = projectDir.replace('/',File.separatorChar);
    projectDir = projectDir.toLowerCase();
    fileChooser=new JFileChooser(projectDir); 
    fileChooser.setDialogType(JFileChooser.CUSTOM_DIALOG); 
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    } finally {
      UIManager.put("FileChooser.cancelButtonText", currentCancel);
    }
  }
  
   /**
    * Method <code>supportsCustomEditor</code> returns true.
    * @return true
    */
   public boolean supportsCustomEditor(){
	return true;
   }

   /**
    * Method <code>getCustomEditor</code> returns the custom File Chooser.
    * @return fileChooser
    */
   public Component getCustomEditor(){
       return fileChooser;
   }

   /**
    * Method <code>getJavaInitializationString</code> returns the selected property value
    * as a quoted string literal.
    * @return returns the selectedproperty value
    */
   public String getJavaInitializationString() {
      return '"'+getAsText()+'"';
   }

   /**
    * Method <code>getAsText</code> returns the property text with file separators replaced by dots.
    * @return returns the property text in class path notation
    */
  public String getAsText() {
    // Separators become dots, so a stored path reads as a class name; no value has no text.
    String text = super.getAsText();
    return text == null ? null : text.replace(File.separatorChar,'.');
  }

   /**
    * Method <code>getProjectDirectory</code> returns the current project directory.
    * @return returns the current project directory
    */
   protected String getProjectDirectory(){
     return projectDir;
   }

   /**
    * Method <code>makeRelativePath</code> makes relative path.
    * @return relative path 
    */
  String makeRelativePath(File f){
    String absolutPath=f.getParent();
    String out="";

    if(absolutPath==null){
      out="";
    }else{
      absolutPath= absolutPath.toLowerCase();
      absolutPath+=File.separator;
      absolutPath=absolutPath.replace(File.separatorChar,'.');
      out=absolutPath;
    }

    out += f.getName();
    // The +1 skips the separator, now a dot, after the project directory. E.g. project
    // "c:\proj\classes" (15 chars) and file c:\proj\classes\a\B.class give
    // "c:.proj.classes.a.B.class" and begin 16. The result is "a.B".
    int begin=projectDir.length()+1;

    // If out is not longer than begin, it is returned whole with its extension.
    if (begin<out.length()) out=out.substring(begin, out.lastIndexOf('.'));

    return out;
  }
}
