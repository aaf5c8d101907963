package com.garravan.kemro.teach.dfl.structural.type;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * The type ANY of parameters that take a value of any type.
 */
public class KStructTypeAny extends KStructType
{
  public KStructTypeAny(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }
}
