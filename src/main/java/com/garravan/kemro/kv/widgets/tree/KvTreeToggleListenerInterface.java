package com.garravan.kemro.kv.widgets.tree;

/**
 * Receives the nodes of a KvTree that were expanded or collapsed.
 */
public interface KvTreeToggleListenerInterface
{
  public void treeOpen(KvTreeNodeInterface node);

  public void treeClosed(KvTreeNodeInterface node);
}
