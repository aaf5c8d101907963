package com.garravan.espresso;

import java.awt.Component;
import java.util.EventObject;

/**
 * Tells an AncestorListener that the watched component was added to or removed from a showing
 * hierarchy, or that one of its ancestors moved. The source is the watched component.
 */
public class AncestorEvent extends EventObject
{
  /** the ancestor that changed */
  private Component m_ancestor;

  public AncestorEvent( Component source, Component ancestor )
  {
    super( source );
    m_ancestor = ancestor;
  }

  /**
   * Returns the watched component.
   */
  public Component getComponent()
  {
    return (Component)getSource();
  }

  /**
   * Returns the ancestor that changed.
   */
  public Component getAncestor()
  {
    return m_ancestor;
  }
}
