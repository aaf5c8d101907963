package com.garravan.kemro.teach.dfl.structural.type;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructNodeVector;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * A routine type: the parameters and the return type of the routines a variable of it refers to.
 */
public class KStructTypeRoutine extends KStructType
{
  public final KStructNodeVector parameters = new KStructNodeVector();

  public KStructTypeRoutine(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  protected KStructNodeVector[] getChildVectors()
  {
    return new KStructNodeVector[] {parameters};
  }

  protected KStructNodeVector getChildVector(KStructNode child)
  {
    return (child instanceof KStructVar) ? parameters : null;
  }

  /** The return type; null for a procedure. */
  public KStructType getReturnType()
  {
    return (KStructType) getNodeById(m_tcNode.refId);
  }
}
