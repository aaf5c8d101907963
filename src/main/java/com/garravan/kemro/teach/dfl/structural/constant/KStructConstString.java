/*
 * Hands back the teach control's value text as it is, without the type look-up and number parsing
 * that KStructConst.getInitValue does.
 */
package com.garravan.kemro.teach.dfl.structural.constant;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * A constant of type STRING.
 */
public class KStructConstString extends KStructConst
{
  public KStructConstString(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  public Object getInitValue()
  {
    return m_tcNode.value;
  }
}
