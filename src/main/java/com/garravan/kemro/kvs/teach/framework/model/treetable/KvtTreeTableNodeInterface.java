/*
 * Tree node contract for one row of a tree table, giving per-column values, a per-column editable
 * flag and a per-column data model object.
 */
package com.garravan.kemro.kvs.teach.framework.model.treetable;

import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface;

public interface KvtTreeTableNodeInterface 
		extends KvtTreeNodeInterface 
{

	public Object getValueAt(int column);

	public void setValueAt(int column, Object value);

	public boolean isEditable(int column);

	public Object getDataModelAt(int column);
}
