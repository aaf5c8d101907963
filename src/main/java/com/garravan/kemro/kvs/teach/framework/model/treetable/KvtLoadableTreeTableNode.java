/*
 * Abstract loadable tree node that declares the four cell methods of the tree-table node contract
 * again as abstract, so each subclass must supply its own cell values, editability and data
 * models.
 */
package com.garravan.kemro.kvs.teach.framework.model.treetable;

import com.garravan.kemro.kvs.teach.framework.model.tree.KvtLoadableTreeNode;

 public abstract class KvtLoadableTreeTableNode 
    extends KvtLoadableTreeNode
    implements KvtTreeTableNodeInterface
{

 	protected KvtLoadableTreeTableNode(Object element) 
  {
 		super(element);
 	} 

  public abstract Object getDataModelAt(int column);

  public abstract boolean isEditable(int column);

  public abstract void setValueAt(int column, Object value);

  public abstract Object getValueAt(int column);

}
