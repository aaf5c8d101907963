package com.garravan.kemro.teach.dfl.structural.type;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * An elementary type; its values lie between the default lower and upper range.
 */
public abstract class KStructTypeSimple extends KStructType
{
  protected KStructTypeSimple(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  /** Smallest value of the type; null where the type has no order. */
  public Number getDefaultLowerRange()
  {
    return null;
  }

  /** Largest value of the type; null where the type has no order. */
  public Number getDefaultUpperRange()
  {
    return null;
  }
}
