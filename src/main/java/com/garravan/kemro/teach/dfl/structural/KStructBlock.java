/*
 * Gives the nodes that declare names four child lists (variables, constants, types and routines)
 * and the two hooks KStructNode uses to fill and search them. getChildVector picks the list a new
 * child joins by its class, and getChildVectors sets the order in which getChild searches them.
 */
package com.garravan.kemro.teach.dfl.structural;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.structural.constant.KStructConst;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * A node that declares names: a project, a program or a routine. It holds its own variables,
 * constants, types and routines.
 */
public abstract class KStructBlock extends KStructNode
{
  public final KStructNodeVector variables = new KStructNodeVector();
  public final KStructNodeVector constants = new KStructNodeVector();
  public final KStructNodeVector types     = new KStructNodeVector();
  public final KStructNodeVector routines  = new KStructNodeVector();

  protected KStructBlock(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  public boolean getAllowsChildren()
  {
    return true;
  }

  protected KStructNodeVector[] getChildVectors()
  {
    // A key found in more than one list resolves to the variable first, then the constant, the
    // type and the routine.
    return new KStructNodeVector[] {variables, constants, types, routines};
  }

  protected KStructNodeVector getChildVector(KStructNode child)
  {
    // Tested in this order; subclasses such as KStructRoutine and KStructProject check their own
    // kinds first and fall back here.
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
