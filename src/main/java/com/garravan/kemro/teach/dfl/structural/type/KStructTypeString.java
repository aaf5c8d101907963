/*
 * Keeps the inherited null bounds; KStructConst returns the value text of a STRING constant
 * unparsed.
 */
package com.garravan.kemro.teach.dfl.structural.type;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * The type STRING.
 */
public class KStructTypeString extends KStructTypeSimple
{
  public KStructTypeString(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }
}
