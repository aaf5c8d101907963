package com.garravan.kemro.kvs.teach.framework.model.tree;

import java.awt.Image;

public interface KvtTreeNodeInterface{
  /**
   * When sorting, the default node treats true as a folder. A loadable node only loads children
   * when this is true.
   */
  public boolean getAllowsChildren();

  /**
   * The default node accepts only a KvtDefaultTreeNode or null here.
   */
  public void setParent(KvtTreeNodeInterface parent);


  /**
   * Returns the child KvtTreeNodeInterface at index childIndex.
   */
  public KvtTreeNodeInterface getChildAt(int childIndex);
  /**
   * Returns the number of children KvtTreeNodeInterfaces.
   */
  public int getChildCount();
  /**
   * Returns the index of the specified child in this node's childarray.
   * If the node isn't a child, -1 will be returned.
   */
  public int getChildIndex(KvtTreeNodeInterface child);
  /**
   * Return the parent tree node.
   */
  public KvtTreeNodeInterface getParent();

  /**
   * Adds a child to the receiver at the end.
   */
  public void addChild(KvtTreeNodeInterface child);
  /**
   * Inserts a child at the specified index in the receiver.
   */
  public void insertChild(KvtTreeNodeInterface child, int index);
  /**
   * Removes a child.
   */
  public void removeChild(KvtTreeNodeInterface child);
  /**
   * Removes all children.
   */
  public void removeChildren();

 /**
  * Returns an array of KvtTreeNodeInterfaces. Elements are in order from root
  * to this node
  * <blockquote><pre>
  * /*---dad1
  *           |--me                      [me.getNodePath => dad1, me]
  *           \---child1
  * /*---dad1
  *           |--dad2
  *                |--(me)               [me.getNodePath => dad1, dad2, me]
  *                |--child2
  *           \---child1
  *  </pre></blockquote>
  */
  public KvtTreeNodeInterface[] getNodePath();

  /**
   * @return Returns the visible.
   */
  public boolean isVisible();

  /**
   *	Returns true, if this node has a detail form.
   *
   */
  public boolean hasDetails();

  /**
   *	Shows the detail form of this node, if existent.
   *
   */
  public void	showDetails();

  /**
   * May return null. The default node has no icon.
   */
  public java.awt.Image getIcon();
}
