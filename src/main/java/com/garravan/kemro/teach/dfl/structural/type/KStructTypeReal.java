/*
 * Gives REAL the float range as Floats; -Float.MAX_VALUE is the lowest finite float, whereas
 * Float.MIN_VALUE is the smallest positive one.
 */
package com.garravan.kemro.teach.dfl.structural.type;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * The type REAL.
 */
public class KStructTypeReal extends KStructTypeSimple
{
  public KStructTypeReal(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  public Number getDefaultLowerRange()
  {
    return Float.valueOf(-Float.MAX_VALUE);
  }

  public Number getDefaultUpperRange()
  {
    return Float.valueOf(Float.MAX_VALUE);
  }
}
