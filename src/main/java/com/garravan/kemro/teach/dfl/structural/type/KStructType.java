package com.garravan.kemro.teach.dfl.structural.type;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * A type the teach control knows. A type declared as another name for a type (an alias) refers to
 * that type; getKStructType gives the type it finally stands for.
 */
public abstract class KStructType extends KStructNode
{
  protected KStructType(TcStructuralNode tcNode, KTcDfl dfl)
  {
    super(tcNode, dfl);
  }

  /** True when the type is declared as another name for the type it refers to. */
  public boolean isAliasType()
  {
    return getNodeById(m_tcNode.refId) instanceof KStructType && !(this instanceof KStructTypeMapTo)
           && !(this instanceof KStructTypeArray) && !(this instanceof KStructTypeSubrange)
           && !(this instanceof KStructTypeUnit) && !(this instanceof KStructTypeRoutine);
  }

  /** The type this one stands for: the aliased type for an alias, else the type itself. */
  public KStructType getKStructType()
  {
    KStructType t = this;
    // an alias of an alias is followed to its end; a cycle stops where it closes
    for (int i = 0; t.isAliasType() && i < 32; i++)
      t = (KStructType) t.getNodeById(t.m_tcNode.refId);
    return t;
  }
}
