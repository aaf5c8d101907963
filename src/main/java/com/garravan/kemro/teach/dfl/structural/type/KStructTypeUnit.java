package com.garravan.kemro.teach.dfl.structural.type;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructNodeVector;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * A unit: a type declared in its own file with components (variables) and routines; it may extend
 * a base unit, whose components and routines it takes over.
 */
public class KStructTypeUnit extends KStructType
{
  public final KStructNodeVector components = new KStructNodeVector();
  public final KStructNodeVector routines   = new KStructNodeVector();

  public KStructTypeUnit(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  public boolean getAllowsChildren()
  {
    return true;
  }

  /** The unit this one extends; null when it extends none. */
  public KStructTypeUnit getBaseUnit()
  {
    KStructNode n = getNodeById(m_tcNode.refId);
    return (n instanceof KStructTypeUnit) ? (KStructTypeUnit) n : null;
  }

  protected KStructNodeVector[] getChildVectors()
  {
    return new KStructNodeVector[] {components, routines};
  }

  protected KStructNodeVector getChildVector(KStructNode child)
  {
    if (child instanceof KStructVar)
      return components;
    if (child instanceof KStructRoutine)
      return routines;
    return null;
  }

  /** Looks in the base units as well. */
  public KStructNode getChild(String key)
  {
    KStructNode n = super.getChild(key);
    KStructTypeUnit base = getBaseUnit();
    return (n == null && base != null && base != this) ? base.getChild(key) : n;
  }
}
