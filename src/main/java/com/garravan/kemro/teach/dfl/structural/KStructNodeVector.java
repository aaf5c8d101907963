package com.garravan.kemro.teach.dfl.structural;

import java.util.Vector;

/**
 * The children of one kind (programs, variables, types, ...) of a structure node, in the order
 * the teach control gives them.
 */
public class KStructNodeVector extends Vector
{
  public int getChildCount()
  {
    return size();
  }

  public KStructNode getChild(int index)
  {
    return (KStructNode) elementAt(index);
  }

  public void addChild(KStructNode node)
  {
    addElement(node);
  }

  public void removeChildren()
  {
    removeAllElements();
  }

  /** The child with the given key; keys are compared ignoring case, as the teach control does. */
  public KStructNode getChild(String key)
  {
    for (int i = 0; i < size(); i++) {
      KStructNode n = (KStructNode) elementAt(i);
      if (n.getKey() != null && n.getKey().equalsIgnoreCase(key))
        return n;
    }
    return null;
  }
}
