/*
 * Receives tree changes: a child added to or removed from a parent, a node changed or its value
 * changed, or every value or the whole tree changed.
 */
package com.garravan.kemro.kvs.teach.framework.model.tree;

public interface KvtTreeModelListener{
  public void nodeAdded(KvtTreeNodeInterface parent, KvtTreeNodeInterface child);
  public void nodeRemoved(KvtTreeNodeInterface parent, KvtTreeNodeInterface child);

  public void nodeChanged(KvtTreeNodeInterface node);
  public void nodeValueChanged(KvtTreeNodeInterface node);
  public void allValuesChanged();
  public void allChanged();
}
