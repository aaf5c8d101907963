package com.garravan.kemro.kvs.explorer;

import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeNode;

import rentaria.datasource.tree.DefaultTreeNode;

class DirTreeNode extends KvDefaultTreeNode
{
	private static DefaultTreeNode dummyNode = new DefaultTreeNode();
	private boolean m_loaded = false;

	/**
	 * Sets the initial loaded state.
	 * 
	 * @param loaded
	 *                true if the children have been loaded
	 */
	public void setLoaded (boolean loaded)
	{
		m_loaded = loaded;
	}

	/**
	 * Returns the number of children of this node. As long as the children
	 * have not been loaded, this node always returns 1.
	 * 
	 * @return 1 if not loaded, otherwise the real number of children
	 */
	public int getChildCount ()
	{
		// While unloaded, a node reports one child so it can still be expanded without reading its
		// children; the real count is used only after setLoaded(true).
		return (m_loaded) ? super.getChildCount() : 1;
	}

	/**
	 * Indicates if children have been loaded for this node already.
	 * 
	 * @return true if the children have been loaded
	 */
	public boolean isLoaded ()
	{
		return m_loaded;
	}

}
