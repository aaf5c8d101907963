package com.garravan.kemro.teach.dfl.compilerError;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructProject;

/**
 * The compiler errors of the teach control's projects (KTcDfl.error).
 */
public class KCompilerErrorAdministrator
{
  private final KTcDfl m_dfl;

  public KCompilerErrorAdministrator(KTcDfl dfl)
  {
    m_dfl = dfl;
  }

  /** Checks what changed since the last check; true when there are compiler errors. */
  public boolean checkIncCompilerError()
  {
    return m_dfl.client.execution.checkCompilerErrors(null);
  }

  /** Checks the project; true when it has compiler errors. */
  public boolean checkCompilerError(KStructProject project)
  {
    return project != null ? m_dfl.client.execution.checkCompilerErrors(project.getTcStructuralNode()) : checkIncCompilerError();
  }

  /** The compiler errors of the project (null: of all projects); never null. */
  public KCompilerErrorList getCompilerErrorList(KStructProject project)
  {
    KCompilerErrorList list = new KCompilerErrorList();
    Object[] e = m_dfl.client.execution.getCompilerErrors(project != null ? project.getTcStructuralNode() : null);
    for (int i = 0; e != null && i + 5 < e.length; i += 6) {
      list.add(new KCompilerError(((Integer) e[i]).intValue(), ((Integer) e[i + 1]).intValue(), ((Integer) e[i + 2]).intValue(),
                                  ((Integer) e[i + 3]).intValue(), (String) e[i + 4], (String) e[i + 5]));
    }
    return list;
  }
}
