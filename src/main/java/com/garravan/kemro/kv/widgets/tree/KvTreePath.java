package com.garravan.kemro.kv.widgets.tree;

/**
 * Path of a node in a tree: the nodes from the root down to the node, as a node's getNodePath
 * gives them.
 */
public class KvTreePath
{
  private Object[] m_path;

  public KvTreePath(Object[] path)
  {
    m_path = path;
  }

  /**
   * The nodes, root first.
   */
  public Object[] getPath()
  {
    return m_path;
  }

  public int getPathCount()
  {
    return m_path.length;
  }

  /**
   * The node the path leads to, or null for an empty path.
   */
  public Object getLastPathComponent()
  {
    if (m_path.length == 0)
      return null;
    return m_path[m_path.length - 1];
  }
}
