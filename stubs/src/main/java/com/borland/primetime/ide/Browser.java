// Stand-in for com.borland.primetime.ide.Browser of the JBuilder IDE, which no registry serves: the
// IDE window, with the project opened in it. Outside the IDE no project is open.
package com.borland.primetime.ide;

import com.borland.primetime.node.Project;

public class Browser {
  private static final Browser s_active = new Browser();

  private Project m_activeProject;
  private final ProjectView m_projectView = new ProjectView();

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
