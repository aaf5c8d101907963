/*
 * Gives DWORD the range 0 to 4294967295 as Longs, since that upper bound overflows an int;
 * KStructConst also parses DWORD values as Long.
 */
package com.garravan.kemro.teach.dfl.structural.type;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * The type DWORD (32 bit, unsigned).
 */
public class KStructTypeDWord extends KStructTypeDInt
{
  public KStructTypeDWord(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  public Number getDefaultLowerRange()
  {
    return Long.valueOf(0);
  }

  public Number getDefaultUpperRange()
  {
    return Long.valueOf(0xFFFFFFFFL);
  }
}
