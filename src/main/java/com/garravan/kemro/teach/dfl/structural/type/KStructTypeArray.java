package com.garravan.kemro.teach.dfl.structural.type;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * An array type: elements of one type, indexed from the lower to the upper bound.
 */
public class KStructTypeArray extends KStructType
{
  public KStructTypeArray(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  public boolean getAllowsChildren()
  {
    return true;
  }

  public KStructType getArrayElementKStructType()
  {
    return (KStructType) getNodeById(m_tcNode.refId);
  }

  public int getLowerBound()
  {
    return m_tcNode.lower;
  }

  public int getUpperBound()
  {
    return m_tcNode.upper;
  }
}
