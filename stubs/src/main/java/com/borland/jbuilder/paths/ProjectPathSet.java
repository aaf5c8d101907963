// Stand-in for com.borland.jbuilder.paths.ProjectPathSet of the JBuilder IDE, which no registry
// serves: the paths of a Java project.
package com.borland.jbuilder.paths;

import com.borland.primetime.vfs.Url;

public class ProjectPathSet {
  private Url m_outPath;

  /** Where the project's compiled classes go; null until set. */
  public Url getOutPath() {
    return m_outPath;
  }

  public void setOutPath(Url outPath) {
    m_outPath = outPath;
  }
}
