package com.garravan.kemro.teach.dfl.structural;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * A built project: its programs and units, and the names it declares for all of them.
 */
public class KStructProject extends KStructScope
{
  public final KStructNodeVector programs = new KStructNodeVector();
  public final KStructNodeVector units    = new KStructNodeVector();

  public KStructProject(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  protected KStructNodeVector[] getChildVectors()
  {
    return new KStructNodeVector[] {projects, programs, units, variables, constants, types, routines};
  }

  protected KStructNodeVector getChildVector(KStructNode child)
  {
    if (child instanceof KStructProgram)
      return programs;
    if (child instanceof KStructTypeUnit)
      return units;
    return super.getChildVector(child);
  }

  /** Writes the current values of the project's saved variables to its files. */
  public boolean writeBackSaveValues()
  {
    return m_dfl.client.structure.writeBackSaveValues(m_tcNode);
  }
}
