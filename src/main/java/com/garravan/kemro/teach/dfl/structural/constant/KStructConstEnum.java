package com.garravan.kemro.teach.dfl.structural.constant;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * A constant of an enumeration type; its value is its number in the enumeration.
 */
public class KStructConstEnum extends KStructConst
{
  public KStructConstEnum(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  /** The enumeration type it belongs to. */
  public KStructType getKStructType()
  {
    KStructNode n = getNodeById(m_tcNode.refId);
    if (!(n instanceof KStructType))
      n = getParent();
    return (n instanceof KStructType) ? (KStructType) n : null;
  }

  public Object getInitValue()
  {
    try {
      return Integer.valueOf(m_tcNode.value.trim());
    } catch (RuntimeException e) {
      return null;
    }
  }
}
