/*
 * Gives LINT the long range as Longs; DINT, INT, SINT and DWORD all extend it, so an instanceof
 * test for LINT matches them too.
 */
package com.garravan.kemro.teach.dfl.structural.type;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * The type LINT (64 bit).
 */
public class KStructTypeLInt extends KStructTypeSimple
{
  public KStructTypeLInt(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  public Number getDefaultLowerRange()
  {
    return Long.valueOf(Long.MIN_VALUE);
  }

  public Number getDefaultUpperRange()
  {
    return Long.valueOf(Long.MAX_VALUE);
  }
}
