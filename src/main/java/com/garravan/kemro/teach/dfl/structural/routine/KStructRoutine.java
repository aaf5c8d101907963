package com.garravan.kemro.teach.dfl.structural.routine;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructNodeVector;
import com.garravan.kemro.teach.dfl.structural.KStructBlock;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * A routine of a program or unit: its parameters, its return type (none for a procedure) and its
 * local names. The unnamed routine holds the statements of the program itself.
 */
public class KStructRoutine extends KStructBlock
{
  /** Flag of the unnamed routine, as addRoutineInc takes it. */
  public static final int UNNAMED_ROUTINE = TcStructuralNode.FLAG_UNNAMED;

  public final KStructNodeVector parameters = new KStructNodeVector();

  public KStructRoutine(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  protected KStructNodeVector[] getChildVectors()
  {
    return new KStructNodeVector[] {parameters, variables, constants, types, routines};
  }

  protected KStructNodeVector getChildVector(KStructNode child)
  {
    if (child instanceof KStructVar && child.getTcStructuralNode().hasFlag(TcStructuralNode.FLAG_PARAMETER))
      return parameters;
    return super.getChildVector(child);
  }

  public KStructType getReturnType()
  {
    return (KStructType) getNodeById(m_tcNode.refId);
  }

  public boolean isUnnamedRoutine()
  {
    return m_tcNode.hasFlag(UNNAMED_ROUTINE);
  }

  /** The teach pendant entry of a macro routine (its "teachpendant" attribute); null for others. */
  public Object getTeachPendant()
  {
    return getAttribute("teachpendant");
  }
}
