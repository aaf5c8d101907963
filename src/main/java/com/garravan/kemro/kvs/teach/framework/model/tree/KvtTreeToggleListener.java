/*
 * Told when a tree node is opened or closed.
 */
package com.garravan.kemro.kvs.teach.framework.model.tree;

public interface KvtTreeToggleListener {

  public void treeNodeOpened(KvtTreeNodeInterface opened);
  public void treeNodeClosed(KvtTreeNodeInterface closed);
  
}
