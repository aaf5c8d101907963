/*
 * Gives BOOL the numeric range 0 to 1, as Integers, for callers that check values against a type's
 * default bounds.
 */
package com.garravan.kemro.teach.dfl.structural.type;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * The type BOOL.
 */
public class KStructTypeBool extends KStructTypeSimple
{
  public KStructTypeBool(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  public Number getDefaultLowerRange()
  {
    return Integer.valueOf(0);
  }

  public Number getDefaultUpperRange()
  {
    return Integer.valueOf(1);
  }
}
