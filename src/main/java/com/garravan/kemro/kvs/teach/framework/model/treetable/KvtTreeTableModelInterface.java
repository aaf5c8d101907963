/*
 * Tree model contract that adds a column count and cell access by node; in the read methods the
 * int argument named row carries the column index, which KvtDefaultTreeTableModel hands to the
 * node as the column.
 */
package com.garravan.kemro.kvs.teach.framework.model.treetable;

import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeModelInterface;

public interface KvtTreeTableModelInterface 
		extends KvtTreeModelInterface
{

	public int getColumnCount();

	public void setValueAt( KvtTreeTableNodeInterface node,
														Object value,
														int column);

	public Object getValueAt(	KvtTreeTableNodeInterface node,
														Object column,
														int row);

	public Object getDataModelAt(KvtTreeTableNodeInterface node,
															 Object column,
															 int row);

}
