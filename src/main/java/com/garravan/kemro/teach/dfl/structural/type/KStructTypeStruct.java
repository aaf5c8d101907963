/*
 * Makes a structure type a parent node whose only child list holds its components, so getChild and
 * path look-ups resolve component names through it.
 */
package com.garravan.kemro.teach.dfl.structural.type;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructNodeVector;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * A structure type: its components are variables.
 */
public class KStructTypeStruct extends KStructType
{
  public final KStructNodeVector components = new KStructNodeVector();

  public KStructTypeStruct(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  public boolean getAllowsChildren()
  {
    return true;
  }

  protected KStructNodeVector[] getChildVectors()
  {
    return new KStructNodeVector[] {components};
  }

  protected KStructNodeVector getChildVector(KStructNode child)
  {
    // Only variables become components; any other kind of child gets null, meaning the type takes
    // no such child.
    return (child instanceof KStructVar) ? components : null;
  }
}
