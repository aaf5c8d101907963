/*
 * Tree node that keeps one row of cell values in an array sized at construction, with the node's
 * element placed in column 0; no cell is editable and none has a data model.
 */
package com.garravan.kemro.kvs.teach.framework.model.treetable;

import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeNode;

public class KvtDefaultTreeTableNode
	extends KvtDefaultTreeNode
	implements KvtTreeTableNodeInterface
{

	protected Object [] m_data;

	public KvtDefaultTreeTableNode(Object element, 
								   int size)
	{
		super(element);
		m_data = new Object[size];
		// Needs a size of at least 1, and the accessors throw ArrayIndexOutOfBoundsException for a
		// column outside 0..size-1.
		m_data[0] = element;
	}

	public Object getValueAt(int column)
	{
		return m_data[column];
	}

	public void setValueAt(int column, Object value)
	{
		m_data[column] = value;
	}

	public boolean isEditable(int column)
	{
		return false;
	}

	public Object getDataModelAt(int column)
	{
		return null;
	}
}
