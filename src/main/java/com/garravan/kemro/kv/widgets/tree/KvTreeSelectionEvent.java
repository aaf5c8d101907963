package com.garravan.kemro.kv.widgets.tree;

import java.util.EventObject;

/**
 * A node of a KvTree was selected or deselected. The path leads to that node; it is null for an
 * object that is no KvTreeNodeInterface.
 */
public class KvTreeSelectionEvent extends EventObject
{
  private KvTreePath m_path;
  private Object m_selectedObject;
  private boolean m_selected;

  public KvTreeSelectionEvent(Object source, KvTreePath path, Object selectedObject, boolean selected)
  {
    super(source);
    m_path = path;
    m_selectedObject = selectedObject;
    m_selected = selected;
  }

  public KvTreePath getPath()
  {
    return m_path;
  }

  /**
   * The node whose state changed.
   */
  public Object getSelectedObject()
  {
    return m_selectedObject;
  }

  /**
   * True for a selection, false for a deselection.
   */
  public boolean isSelected()
  {
    return m_selected;
  }
}
