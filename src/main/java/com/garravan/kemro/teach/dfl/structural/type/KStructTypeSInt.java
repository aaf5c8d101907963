/*
 * Gives SINT the 8-bit range -128 to 127 as Integers, like INT and DINT; it extends INT, so it is
 * also an instanceof KStructTypeDInt and KStructTypeLInt.
 */
package com.garravan.kemro.teach.dfl.structural.type;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * The type SINT (8 bit).
 */
public class KStructTypeSInt extends KStructTypeInt
{
  public KStructTypeSInt(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  public Number getDefaultLowerRange()
  {
    return Integer.valueOf(Byte.MIN_VALUE);
  }

  public Number getDefaultUpperRange()
  {
    return Integer.valueOf(Byte.MAX_VALUE);
  }
}
