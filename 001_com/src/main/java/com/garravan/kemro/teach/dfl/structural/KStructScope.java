package com.garravan.kemro.teach.dfl.structural;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.structural.constant.KStructConst;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * A node that declares names: the root, a project, a program or a routine. It holds the projects
 * below it and its own variables, constants, types and routines.
 */
public abstract class KStructScope extends KStructNode
{
  public final KStructNodeVector projects  = new KStructNodeVector();
  public final KStructNodeVector variables = new KStructNodeVector();
  public final KStructNodeVector constants = new KStructNodeVector();
  public final KStructNodeVector types     = new KStructNodeVector();
  public final KStructNodeVector routines  = new KStructNodeVector();

  protected KStructScope(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  public boolean getAllowsChildren()
  {
    return true;
  }

  protected KStructNodeVector[] getChildVectors()
  {
    return new KStructNodeVector[] {projects, variables, constants, types, routines};
  }

  protected KStructNodeVector getChildVector(KStructNode child)
  {
    if (child instanceof KStructProject)
      return projects;
    if (child instanceof KStructVar)
      return variables;
    if (child instanceof KStructConst)
      return constants;
    if (child instanceof KStructType)
      return types;
    if (child instanceof KStructRoutine)
      return routines;
    return null;
  }
}
