package com.garravan.kemro.teach.dfl.structural.type;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * A subrange of an integer type: the values from the lower to the upper bound.
 */
public class KStructTypeSubrange extends KStructTypeSimple
{
  public KStructTypeSubrange(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  /** The integer type the range is taken from. */
  public KStructType getBaseType()
  {
    return (KStructType) getNodeById(m_tcNode.refId);
  }

  public Number getLowerBound()
  {
    return Integer.valueOf(m_tcNode.lower);
  }

  public Number getUpperBound()
  {
    return Integer.valueOf(m_tcNode.upper);
  }

  public Number getDefaultLowerRange()
  {
    return getLowerBound();
  }

  public Number getDefaultUpperRange()
  {
    return getUpperBound();
  }
}
