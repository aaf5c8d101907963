package com.garravan.kemro.teach.dfl.structural.type;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * A MAPTO type: a variable of it refers to (is mapped to) a variable of the target type.
 */
public class KStructTypeMapTo extends KStructType
{
  public KStructTypeMapTo(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  /** The type of the variables this type maps to. */
  public KStructType getKStructType()
  {
    return (KStructType) getNodeById(m_tcNode.refId);
  }
}
