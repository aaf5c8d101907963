package com.garravan.kemro.teach.dfl.structural;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.compilerError.KCompilerErrorList;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * A built project: its programs and units, and the names it declares for all of them.
 */
public class KStructProject extends KStructBlock
{
  public final KStructNodeVector programs = new KStructNodeVector();
  public final KStructNodeVector units    = new KStructNodeVector();

  public KStructProject(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  protected KStructNodeVector[] getChildVectors()
  {
    return new KStructNodeVector[] {programs, units, variables, constants, types, routines};
  }

  protected KStructNodeVector getChildVector(KStructNode child)
  {
    if (child instanceof KStructProgram)
      return programs;
    if (child instanceof KStructTypeUnit)
      return units;
    return super.getChildVector(child);
  }

  /** Compiler error of a project whose sources changed after it was built. */
  public static final int ERROR_SOURCES_CHANGED = 145;

  /**
   * True when the project's source files changed after it was built, which the teach control
   * tells by compiler error 145 on the project.
   */
  public boolean projectSourcesChanged()
  {
    KCompilerErrorList errors = m_dfl.error.getCompilerErrorList(this);
    for (int i = 0; i < errors.getCompilerErrorCount(); i++) {
      if (errors.getCompilerError(i).getErrorNr() == ERROR_SOURCES_CHANGED)
        return true;
    }
    return false;
  }

  /** Writes the current values of the project's saved variables to its files. */
  public boolean writeBackSaveValues()
  {
    return m_dfl.client.structure.writeBackSaveValues(m_tcNode);
  }
}
