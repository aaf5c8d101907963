/*
 * Holds an enumeration's constants and derives the look-up by number and the bounds from their
 * numbers. Each number comes from KStructConstEnum.getInitValue, which yields null when the text
 * does not parse, and both the search and the range scan skip such constants.
 */
package com.garravan.kemro.teach.dfl.structural.type;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructNodeVector;
import com.garravan.kemro.teach.dfl.structural.constant.KStructConstEnum;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * An enumeration type: its values are its constants, each with its number.
 */
public class KStructTypeEnum extends KStructTypeSimple
{
  public final KStructNodeVector constants = new KStructNodeVector();

  public KStructTypeEnum(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  public boolean getAllowsChildren()
  {
    return true;
  }

  protected KStructNodeVector[] getChildVectors()
  {
    return new KStructNodeVector[] {constants};
  }

  protected KStructNodeVector getChildVector(KStructNode child)
  {
    return (child instanceof KStructConstEnum) ? constants : null;
  }

  /** The constant with the given number; null when there is none. */
  public KStructConstEnum GetEnumConst(int value)
  {
    for (int i = 0; i < constants.getChildCount(); i++) {
      KStructConstEnum c = (KStructConstEnum) constants.getChild(i);
      // When two constants share a number, the first one in the list wins.
      Object v = c.getInitValue();
      if (v instanceof Number && ((Number) v).intValue() == value)
        return c;
    }
    return null;
  }

  public Number getDefaultLowerRange()
  {
    return bound(true);
  }

  public Number getDefaultUpperRange()
  {
    return bound(false);
  }

  private Number bound(boolean lower)
  {
    Integer b = null;
    for (int i = 0; i < constants.getChildCount(); i++) {
      Object v = ((KStructConstEnum) constants.getChild(i)).getInitValue();
      // The first Integer seen seeds b; for example, numbers 3, 1 and 7 give a lower bound of 1
      // and an upper bound of 7.
      if (v instanceof Integer && (b == null || (lower ? ((Integer) v).intValue() < b.intValue() : ((Integer) v).intValue() > b.intValue())))
        b = (Integer) v;
    }
    // Null when no constant has a parsed number, the same as the base class's answer for a type
    // with no order.
    return b;
  }
}
