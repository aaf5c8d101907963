/*
 * Gives DINT the int range, -2147483648 to 2147483647, as Integers; INT, SINT and DWORD extend it
 * and override these bounds with their own.
 */
package com.garravan.kemro.teach.dfl.structural.type;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * The type DINT (32 bit).
 */
public class KStructTypeDInt extends KStructTypeLInt
{
  public KStructTypeDInt(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  public Number getDefaultLowerRange()
  {
    return Integer.valueOf(Integer.MIN_VALUE);
  }

  public Number getDefaultUpperRange()
  {
    return Integer.valueOf(Integer.MAX_VALUE);
  }
}
