package com.garravan.kemro.teach.dfl.structural;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * The top of the structure tree, the outermost project (the new variable dialog looks for the
 * elementary types in its types, up the projects): it holds the system project and the names built
 * into the teach control (the elementary types and routines).
 */
public class KStructRoot extends KStructScope
{
  public KStructRoot(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }
}
