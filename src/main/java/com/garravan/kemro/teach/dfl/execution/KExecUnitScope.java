/*
 * Counts and picks out the projects among a scope's children, in the order held, passing over
 * routines; scopes, the global unit included, count as projects too, since they extend
 * KExecUnitProject.
 */
package com.garravan.kemro.teach.dfl.execution;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.network.TcExecUnit;

/**
 * A unit that holds projects: the root of the execution units and the system projects.
 */
public class KExecUnitScope extends KExecUnitProject
{
  public KExecUnitScope(TcExecUnit unit, KTcDfl dfl)
  {
    super(unit, dfl);
  }

  public int getExecUnitProjectCount()
  {
    int n = 0;
    for (int i = 0; i < m_children.size(); i++) {
      if (m_children.elementAt(i) instanceof KExecUnitProject)
        n++;
    }
    return n;
  }

  public KExecUnitProject getExecUnitProject(int index)
  {
    for (int i = 0; i < m_children.size(); i++) {
      // index counts down only on projects: for children routine, projA, projB, index 1 gives
      // projB.
      if (m_children.elementAt(i) instanceof KExecUnitProject && index-- == 0)
        return (KExecUnitProject) m_children.elementAt(i);
    }
    // The exception carries the index left after counting down, not the one asked for.
    throw new ArrayIndexOutOfBoundsException(index);
  }
}
