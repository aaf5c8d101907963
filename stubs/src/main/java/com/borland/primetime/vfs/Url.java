// Stand-in for com.borland.primetime.vfs.Url of the JBuilder IDE, which no registry serves: the
// location of a file of a project.
package com.borland.primetime.vfs;

import java.io.File;

public class Url {
  private final File m_file;

  public Url(File file) {
    m_file = file;
  }

  /** The full path of the location. */
  public String getFullName() {
    return m_file.getAbsolutePath();
  }

  public String toString() {
    return getFullName();
  }
}
