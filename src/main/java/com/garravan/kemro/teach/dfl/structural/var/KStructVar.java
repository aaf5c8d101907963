package com.garravan.kemro.teach.dfl.structural.var;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeArray;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeStruct;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * A variable: declared in a scope, as a component of a structure or unit, or as a parameter of a
 * routine. KStructVarFactory makes the subclass that fits its type.
 */
public class KStructVar extends KStructNode
{
  /** Declaration kind (getKind) of a parameter passed by value. */
  public static final int KIND_VALUE_PARAMETER = 1;

  private final String      m_key;
  private final int         m_visibility;
  private final int         m_kind;
  private final boolean     m_mapTo;
  private final boolean     m_component;
  private final KStructType m_type;

  public KStructVar(String key, int visibility, int kind, boolean isMapTo, boolean isComponent, KStructType type, TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
    m_key = key;
    m_visibility = visibility;
    m_kind = kind;
    m_mapTo = isMapTo;
    m_component = isComponent;
    m_type = type;
  }

  public String getKey()
  {
    return m_key;
  }

  public int getVisibility()
  {
    return m_visibility;
  }

  public boolean isPrivate()
  {
    return m_visibility == TcStructuralNode.VISIBILITY_PRIVATE;
  }

  public boolean isPublic()
  {
    return m_visibility == TcStructuralNode.VISIBILITY_PUBLIC;
  }

  /** The declaration kind of the variable as the teach control numbers it. */
  public int getKind()
  {
    return m_kind;
  }

  public KStructType getKStructType()
  {
    return m_type;
  }

  /** True for a parameter of a routine that is passed by value (rather than by reference). */
  public boolean isValueParameter()
  {
    return m_tcNode.hasFlag(TcStructuralNode.FLAG_PARAMETER) && m_kind == KIND_VALUE_PARAMETER;
  }

  public boolean isMapTo()
  {
    return m_mapTo;
  }

  public boolean isComponent()
  {
    return m_component;
  }

  /** True for a variable declared by the library system (rather than by a user project). */
  public boolean isInLibSystem()
  {
    return m_tcNode.hasFlag(TcStructuralNode.FLAG_LIBSYSTEM);
  }

  /** True when statements of a program refer to the variable. */
  public boolean isReferenced()
  {
    return m_tcNode.hasFlag(TcStructuralNode.FLAG_REFERENCED);
  }

  public boolean getAllowsChildren()
  {
    KStructType t = (m_type != null) ? m_type.getKStructType() : null;
    return t instanceof KStructTypeArray || t instanceof KStructTypeStruct || t instanceof KStructTypeUnit;
  }
}
