/*
 * Access to the tree's root node and registration of listeners for tree change events.
 */
package com.garravan.kemro.kvs.teach.framework.model.tree;

public interface KvtTreeModelInterface{
    public KvtTreeNodeInterface getRoot();
    public void setRoot(KvtTreeNodeInterface node);

    public void addTreeModelListener(KvtTreeModelListener l);
    public void removeTreeModelListener(KvtTreeModelListener l);
}
