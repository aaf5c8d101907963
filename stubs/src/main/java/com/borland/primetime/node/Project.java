// Stand-in for com.borland.primetime.node.Project of the JBuilder IDE, which no registry serves: a
// project of the IDE, whose properties are saved to its project file.
package com.borland.primetime.node;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

public class Project extends Node {
  private final File m_file;

  public Project(File file) {
    m_file = file;
  }

  public void save() throws IOException {
    Properties props = new Properties();
    props.putAll(m_properties);
    OutputStream out = new FileOutputStream(m_file);
    try {
      props.store(out, null);
    } finally {
      out.close();
    }
  }
}
