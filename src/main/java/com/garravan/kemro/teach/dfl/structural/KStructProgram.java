package com.garravan.kemro.teach.dfl.structural;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * A program of a project: its variables, constants, types and routines, among them the unnamed
 * routine that holds the program's own statements.
 */
public class KStructProgram extends KStructBlock
{
  public KStructProgram(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  /** The routine of the program's own statements; null while the program has none. */
  public KStructRoutine getUnNamedRoutine()
  {
    for (int i = 0; i < routines.getChildCount(); i++) {
      KStructRoutine r = (KStructRoutine) routines.getChild(i);
      if (r.isUnnamedRoutine())
        return r;
    }
    return null;
  }

  /** Writes the current values of the program's saved variables to its file. */
  public boolean writeBackSaveValues()
  {
    return m_dfl.client.structure.writeBackSaveValues(m_tcNode);
  }
}
