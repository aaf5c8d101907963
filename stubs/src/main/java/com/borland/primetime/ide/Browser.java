// Stand-in for com.borland.primetime.ide.Browser of the JBuilder IDE, which no registry serves: the
// IDE window, with the project opened in it. Outside the IDE the project is the current folder,
// which holds its classes.
package com.borland.primetime.ide;

import java.io.File;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

public class Browser {
  private static final Browser s_active = new Browser();

  private Project m_activeProject = currentFolder();
  private final ProjectView m_projectView = new ProjectView();

  /** The project of the current folder, saved to project.jpx there, its classes in the folder. */
  private static Project currentFolder() {
    File folder = new File(System.getProperty("user.dir"));
    JBProject project = new JBProject(new File(folder, "project.jpx"));
    project.getPaths().setOutPath(new Url(folder));
    return project;
  }

  public static Browser getActiveBrowser() {
    return s_active;
  }

  /** The project open in this window, null if none. */
  public Project getActiveProject() {
    return m_activeProject;
  }

  public void setActiveProject(Project project) {
    m_activeProject = project;
  }

  public ProjectView getProjectView() {
    return m_projectView;
  }
}
