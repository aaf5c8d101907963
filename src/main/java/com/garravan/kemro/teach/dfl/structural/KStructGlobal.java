package com.garravan.kemro.teach.dfl.structural;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * The global project: the names in it are seen by every user project.
 */
public class KStructGlobal extends KStructScope
{
  public KStructGlobal(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }
}
