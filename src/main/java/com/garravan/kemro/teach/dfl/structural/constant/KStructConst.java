package com.garravan.kemro.teach.dfl.structural.constant;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeBool;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeDWord;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeDInt;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeLInt;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeLReal;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeReal;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeSimple;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeString;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * A constant: a name for a value of its type. The teach control gives the value as text.
 */
public class KStructConst extends KStructNode
{
  public KStructConst(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  public KStructType getKStructType()
  {
    return (KStructType) getNodeById(m_tcNode.refId);
  }

  /**
   * The value in the Java type of the constant's type: Boolean, Integer, Long (LINT, DWORD),
   * Float, Double or String; the text itself when it does not parse.
   */
  public Object getInitValue()
  {
    String v = m_tcNode.value;
    KStructType t = getKStructType();
    t = (t != null) ? t.getKStructType() : null;
    if (v == null || t instanceof KStructTypeString || !(t instanceof KStructTypeSimple))
      return v;
    try {
      if (t instanceof KStructTypeBool)
        return Boolean.valueOf("TRUE".equalsIgnoreCase(v.trim()) || "1".equals(v.trim()));
      if (t instanceof KStructTypeReal)
        return Float.valueOf(v.trim());
      if (t instanceof KStructTypeLReal)
        return Double.valueOf(v.trim());
      if (t instanceof KStructTypeLInt && !(t instanceof KStructTypeDInt) || t instanceof KStructTypeDWord)
        return Long.valueOf(v.trim());
      return Integer.valueOf(v.trim());
    } catch (NumberFormatException e) {
      return v;
    }
  }
}
