package com.garravan.kemro.kv.widgets.tree;

import rentaria.datasource.tree.MutableTreeNode;
import rentaria.datasource.tree.TreeDataSource;

import java.util.Enumeration;

/**
 * Node of a KvTree: a changeable tree node that carries a data object and an attribute, gives
 * its children by index and its path from the root.
 */
public interface KvTreeNodeInterface extends MutableTreeNode
{
  /**
   * Returns the child at childIndex, or null for an index out of range.
   */
  public KvTreeNodeInterface getChildAt(int childIndex);

  /**
   * Returns the index of node among the children.
   */
  public int getIndex(KvTreeNodeInterface node);

  public boolean getAllowsChildren();

  public boolean isLeaf();

  public Enumeration children();

  /**
   * Sets the data and tells the model that the node changed.
   */
  public void setData(Object data, TreeDataSource model);

  public Object getData();

  public void setAttribute(Object attribute);

  public Object getAttribute();

  /**
   * Returns the nodes from the root down to this node.
   */
  public Object[] getNodePath();

  /**
   * Appends node as last child, without telling a model.
   */
  public void add(KvTreeNodeInterface node);
}
