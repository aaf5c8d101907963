/*
 * Gives INT the 16-bit range -32768 to 32767 as Integers, overriding DINT's int bounds; SINT
 * extends it and narrows them again.
 */
package com.garravan.kemro.teach.dfl.structural.type;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * The type INT (16 bit).
 */
public class KStructTypeInt extends KStructTypeDInt
{
  public KStructTypeInt(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  public Number getDefaultLowerRange()
  {
    return Integer.valueOf(Short.MIN_VALUE);
  }

  public Number getDefaultUpperRange()
  {
    return Integer.valueOf(Short.MAX_VALUE);
  }
}
