package com.garravan.kemro.teach.dfl.structural;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * The system project (_system): the names the system declares, above all other projects.
 */
public class KStructSystem extends KStructScope
{
  public KStructSystem(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }
}
