/*
 * A JavaBeans property editor whose custom editor is one KvsVarBrowsePanel shared by every
 * instance, and whose value is the name of the variable selected there. Before handing out the
 * editor it reads the IEC_PATH setting of the IDE's active project. When that path is empty or
 * differs from the last one seen, the editor records it. If the path is empty, it asks the user to
 * pick a project and stores the choice in the settings and the source directories. It then
 * refreshes the panel.
 */
package com.garravan.kemro.kvs.widgets.editor;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;
import com.ibm.log4j.Category;
import com.garravan.kemro.plc.variable.SysVarTextObject;

import java.awt.event.ComponentEvent;
import java.beans.PropertyEditorSupport;
import java.io.File;
import java.lang.reflect.Constructor;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

public class KvsVarBrowser extends PropertyEditorSupport
{
  /**
   * Static, so every editor instance shows the same panel; the first constructor call creates it.
   */
  static KvsVarBrowsePanel editor;
  private String m_lastIECpath = ""; //$NON-NLS-1$
  private final static Category CAT=Category.getInstance(KvsVarBrowser.class.getName());

  public KvsVarBrowser() {
    if (editor == null) {
      editor = new KvsVarBrowsePanel();
      editor.addComponentListener(new java.awt.event.ComponentAdapter() {
        public void componentResized(ComponentEvent e) {
          // Keeps the size the panel was given as its preferred size for later layouts.
          editor.setPreferredSize(editor.getSize());
        }
      });
    }
  }

  public boolean supportsCustomEditor() {
    return true;
  }

  public java.awt.Component getCustomEditor() {
    try {
      JBProject activeProject = (JBProject)Browser.getActiveBrowser().getActiveProject();
      String buf = ((Node)activeProject).getProperty("K2PROJECT",  "IEC_PATH", null); //$NON-NLS-1$ //$NON-NLS-2$
      // A non-empty path equal to the last one seen skips the refresh.
      if (buf == null || buf.length() == 0 || (!(buf.equals(m_lastIECpath)))) // is the project already linked to a IEC project ??
      {
        // If the chooser is cancelled, an empty path stays recorded, so the next call asks again.
        m_lastIECpath = buf;

        if (buf == null || buf.length() == 0) { // no -> ask
          // If either chooser class cannot be loaded, the outer catch prints the exception and the
          // panel is returned without a refresh.
          Class projectChooserClass = Class.forName("com.garravan.jbtools.wizard.project.ProjectChooser"); //$NON-NLS-1$
          if (projectChooserClass != null) {
	         
	        JFileChooser projectChooser = (JFileChooser)projectChooserClass.newInstance();
	        Class projectChooserFileViewClass = Class.forName("com.garravan.jbtools.wizard.project.ProjectChooserFileView"); //$NON-NLS-1$
	        if (projectChooserFileViewClass != null) {
	            Constructor presentorConstructor = projectChooserFileViewClass.getConstructor(JFileChooser.class);
	            if (presentorConstructor != null) {
	              try {
	                // A failure here is only logged; the chooser is still shown with its default
	                // view.
	                projectChooser.setFileSystemView((FileSystemView) presentorConstructor.newInstance(projectChooser));
	              } catch (Throwable t) {
	        
	                CAT.kebaDebug("", t); //$NON-NLS-1$
	              }
	            }
	          }
	        
            if (projectChooser.showOpenDialog(editor) == JFileChooser.APPROVE_OPTION) {
              ((Node)activeProject).setProperty("K2PROJECT", "IEC_PATH",  (projectChooser).getSelectedFile().getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
              addIECPath(activeProject, (projectChooser).getSelectedFile().getAbsolutePath());
              ((Project)activeProject).save();
              Browser.getActiveBrowser().getProjectView().refreshTree(activeProject);
            }}
          }
        // Runs for every new or changed path, whether or not the chooser was accepted.
        editor.refreshTree();
      }
    }
    catch (Throwable t) {
      t.printStackTrace(System.out);
    }

    return editor;
  }

  /**
   * Copies the current source directories into an array one longer and puts the chosen path last,
   * e.g. two entries become three with the new one at index 2.
   */
  private void addIECPath(JBProject activeProject,String path) {
    Url[] oldPaths = activeProject.getSourceDirectories();
    File iecProjectFile = new File(path);
    Url newUrlEntry = new Url(iecProjectFile);
    Url[] newPaths = new Url[oldPaths.length + 1];
    for (int i = 0; i < oldPaths.length; ++i) {
      newPaths[i] = oldPaths[i];
    }
    newPaths[newPaths.length - 1] = newUrlEntry;
    activeProject.setSourceDirectories(newPaths);
  }

  public java.lang.String getJavaInitializationString() {
    // Forms a Java string literal by wrapping the text in double quotes.
    return "\"" + getAsText() + "\""; //$NON-NLS-1$ //$NON-NLS-2$
  }

  public Object getValue()
  {
    // A selected variable's name takes precedence over the stored value; the stored value is used
    // only when nothing is selected.
    SysVarTextObject sysVar = editor.getSelectedVariable();
    if (sysVar != null)
    {
      return sysVar.getName();
    }
    return super.getValue();
  }
  
  public void setValue(Object newValue) {
    super.setValue(newValue);
  }

  public void setAsText(java.lang.String text) {
    setValue(text);
  }
}
