package com.garravan.kemro.teach.dfl.compilerError;

import java.util.Vector;

/**
 * The compiler errors of a project (or of all projects) as the teach control gave them.
 */
public class KCompilerErrorList
{
  private final Vector m_errors = new Vector();

  void add(KCompilerError error)
  {
    m_errors.addElement(error);
  }

  public int getCompilerErrorCount()
  {
    return m_errors.size();
  }

  public KCompilerError getCompilerError(int index)
  {
    return (KCompilerError) m_errors.elementAt(index);
  }
}
