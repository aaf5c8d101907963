/*
 * Tree model with a fixed column count that forwards cell reads and writes to the node passed in,
 * so each node holds its own row of values; the Object argument of the read methods is ignored,
 * and getDataModelAt always returns null.
 */
package com.garravan.kemro.kvs.teach.framework.model.treetable;

import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeModel;

public class KvtDefaultTreeTableModel
	extends KvtDefaultTreeModel
	implements KvtTreeTableModelInterface
{

	private int m_columns;

	public KvtDefaultTreeTableModel(KvtTreeTableNodeInterface root, int columns) 
	{
		super(root);
		m_columns = columns;
	}

	public int getColumnCount() 
	{
		return m_columns;
	}

	public void setValueAt(KvtTreeTableNodeInterface node, Object val, int col)
	{
		node.setValueAt(col,val);
	}

	public Object getValueAt(KvtTreeTableNodeInterface node, Object val, int col) 
	{
		return node.getValueAt(col);
	}

	public Object getDataModelAt(KvtTreeTableNodeInterface node, Object val, int col) 
	{
		return null;
	}
}
