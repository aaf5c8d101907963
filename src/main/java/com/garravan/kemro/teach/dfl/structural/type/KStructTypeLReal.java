/*
 * Gives LREAL the double range as Doubles; the lower bound is -Double.MAX_VALUE, not
 * Double.MIN_VALUE, which is the smallest positive double.
 */
package com.garravan.kemro.teach.dfl.structural.type;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * The type LREAL.
 */
public class KStructTypeLReal extends KStructTypeSimple
{
  public KStructTypeLReal(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  public Number getDefaultLowerRange()
  {
    return Double.valueOf(-Double.MAX_VALUE);
  }

  public Number getDefaultUpperRange()
  {
    return Double.valueOf(Double.MAX_VALUE);
  }
}
