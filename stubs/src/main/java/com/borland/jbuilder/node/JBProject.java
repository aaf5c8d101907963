// Stand-in for com.borland.jbuilder.node.JBProject of the JBuilder IDE, which no registry serves: a
// Java project of the IDE, with its source directories and paths.
package com.borland.jbuilder.node;

import java.io.File;

import com.borland.jbuilder.paths.ProjectPathSet;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

public class JBProject extends Project {
  private Url [] m_sourceDirectories = new Url [0];
  private final ProjectPathSet m_paths = new ProjectPathSet();

  public JBProject(File file) {
    super(file);
  }

  public Url [] getSourceDirectories() {
    return m_sourceDirectories;
  }

  public void setSourceDirectories(Url [] directories) {
    m_sourceDirectories = directories;
  }

  public ProjectPathSet getPaths() {
    return m_paths;
  }
}
