package com.garravan.kemro.kvs.teach.model;

import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;

import java.util.StringTokenizer;

/**
 * What the attribute "hide" of a variable or type hides. The attribute is "true" or "false", or
 * the path of the hide variable: a BOOL variable hides the whole entry while TRUE, a structure
 * of BOOL components hides the elements named like its TRUE components, a STRING lists the
 * hidden elements separated by ','.
 */
public class KvtHideTable
{
  private static final String HIDE = "hide";

  private final Boolean           m_literal;
  private final KStructVarWrapper m_variable;

  private KvtHideTable(Boolean literal, KStructVarWrapper variable)
  {
    m_literal = literal;
    m_variable = variable;
  }

  /**
   * The hide table of the variable, or of its type when the variable has none; null when neither
   * has a "hide" attribute.
   */
  public static KvtHideTable checkVariable(KStructVar var)
  {
    if (!(var instanceof KStructNode))
      return null;
    KvtHideTable t = fromAttribute((KStructNode) var);
    if (t == null)
      t = checkType(var.getKStructType());
    return t;
  }

  /**
   * The hide table of the type (or of the type it stands for); null when none has one.
   */
  public static KvtHideTable checkType(KStructType type)
  {
    for (KStructType t = type; t != null; t = (t.getKStructType() != t) ? t.getKStructType() : null) {
      KvtHideTable table = fromAttribute(t);
      if (table != null)
        return table;
    }
    return null;
  }

  /**
   * The hide table of the variable the wrapper stands for; withType also looks at its type.
   */
  public static KvtHideTable checkInstanceVariable(KStructVarWrapper var, boolean withType)
  {
    if (var == null)
      return null;
    KStructVar v = var.getKStructVar();
    KvtHideTable t = (v instanceof KStructNode) ? fromAttribute((KStructNode) v) : null;
    if (t == null && withType)
      t = checkType(var.getKStructType());
    return t;
  }

  private static KvtHideTable fromAttribute(KStructNode node)
  {
    if (node == null || !node.containsAttribute(HIDE))
      return null;
    Object a = node.getAttribute(HIDE);
    String s = (a != null) ? a.toString().trim() : "";
    if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))
      return new KvtHideTable(Boolean.valueOf(s.equalsIgnoreCase("true")), null);
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    KStructVarWrapper w = (dfl != null && s.length() > 0) ? dfl.variable.createKStructVarWrapper(s) : null;
    return (w != null) ? new KvtHideTable(null, w) : null;
  }

  /**
   * The hide variable; null when the attribute is "true" or "false".
   */
  public KStructVarWrapper getHideVariable()
  {
    return m_variable;
  }

  /**
   * The literal of the attribute, else the actual value of the hide variable (null for a
   * structure).
   */
  public Object getHideValue()
  {
    if (m_literal != null)
      return m_literal;
    return (m_variable.getChildCount() > 0) ? null : m_variable.readActualValue(null);
  }

  /**
   * False when the element of this name (or path: its last part counts) is hidden.
   */
  public boolean displayElement(String name)
  {
    if (name != null && name.lastIndexOf('.') >= 0)
      name = name.substring(name.lastIndexOf('.') + 1);
    if (m_literal != null)
      return !m_literal.booleanValue();
    if (m_variable.getChildCount() > 0) {
      for (int i = 0; i < m_variable.getChildCount(); i++) {
        KStructVarWrapper c = m_variable.getChildAt(i);
        if (c.getKey().equalsIgnoreCase(name))
          return !Boolean.TRUE.equals(c.readActualValue(null));
      }
      return true;
    }
    Object v = m_variable.readActualValue(null);
    if (v instanceof Boolean)
      return !((Boolean) v).booleanValue();
    if (v instanceof String) {
      StringTokenizer t = new StringTokenizer((String) v, ",");
      while (t.hasMoreTokens()) {
        if (t.nextToken().trim().equalsIgnoreCase(name))
          return false;
      }
    }
    return true;
  }
}
