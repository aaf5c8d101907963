package com.garravan.kemro.kvs.diag.varmon;

import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeNode;

import rentaria.datasource.tree.TreeNode;

/**
 * Extends the tree model with an enable of the notification.
 * This is used to tell the GUI that you want display something
 */
public class VarMonTreeModel extends KvDefaultTreeDataModel
{
	/**
	 * if this flag is set, the varmmon should shown the longtext; otherwise variable name
	 */
	private boolean varLongtextMode = false;

	/**
	 * While false, both change notifications are dropped, not queued. After re-enabling, the
	 * caller must fire an update to refresh the view.
	 */
	private boolean m_enableNotify = true;

	public VarMonTreeModel(TreeNode rootNode)
	{
		super(rootNode);
	}


	public void enableNotify(boolean enableNotify) {
		m_enableNotify = enableNotify;
	}


	public void fireContentsChanged() {
		if (m_enableNotify) {
			super.fireContentsChanged();
		}
	}


	protected void fireContentsChangedEvent(int node) {
		if (m_enableNotify) {
			super.fireContentsChangedEvent(node);
		}
	}

	/**
	 * Switches display mode between variable name or variable longtext
	 */
	public void setNameMode(boolean mode)
	{
		varLongtextMode = mode;
		changeVMonBrowserObjects(mode); 
	}
	
	/**
	 * Returns the display mode for variables.
	 * @return true for longtext; false fpr name
	 */
	public boolean isVariableLongtextMode()
	{
		return varLongtextMode;
	}

	/**
	 * changes all treenodes with VMonBrowserObjectVariables into mode.
	 * @param mode variable name mode (true: longtext; false: name)
	 */
	private void changeVMonBrowserObjects(boolean mode)
	{
		try
		{
			// The walk runs between readBegin() and readFinish(). The finally block ends the read
			// even when an update throws.
			readBegin();
			updateVariableChildren(getRoot());
		}
		finally
		{
			readFinish();
		}
	}

	/**
	 * changes the language of all VMonBrowserObjectVariables currently displayed
	 */
	public void changeLanguage()
	{
		try
		{
			readBegin();
			updateLocalChildren(getRoot());
		}
		finally
		{
			readFinish();
		}
	}
	
	/**
	 * Updates the children of a VMonObject in tree.
	 * @param node 
	 */
	private void updateVariableChildren(TreeNode node)
	{
		//only VMonBrowserObjects are handled
		if (!(node instanceof VMonBrowserObject))
		{
			// A node of any other type ends the walk for its whole subtree, including when the
			// root itself is of another type.
			return;
		}
		// if the node is not expanded
		if (!((VMonBrowserObject)node).nodeIsExpanded())
		{
			// Only collapsed nodes are updated. Expanded nodes are not changed themselves, and the
			// walk descends into their children.
			if (node instanceof VMonBrowserObjectVariable)
			{
				((VMonBrowserObjectVariable)node).setNameMode(varLongtextMode);
			}
			
			return;
		}
		else
		{
			// node only has children if it is not a leaf
			if (!((KvDefaultTreeNode)node).isLeaf())
			{
				int childCount = node.getChildCount();
				// Children are reached through sibling links, up to the count reported by
				// getChildCount().
				TreeNode currentNode = node.getFirstChild();
				for(int i = 0; i < childCount; i++)
				{
					updateVariableChildren(currentNode);
					currentNode = currentNode.getNextSibling();
				}  
			}
		} 
	}
	
	
	/**
	 * Updates the children of a VMonObject in tree.
	 * @param node 
	 */
	private void updateLocalChildren(TreeNode node)
	{
		//only VMonBrowserObjects are handled
		if (!(node instanceof VMonBrowserObject))
		{
			// A node of any other type ends the walk for its whole subtree.
			return;
		}
		// if the node is not expanded
		if (!((VMonBrowserObject)node).nodeIsExpanded())
		{
			// Only collapsed variable nodes receive languageChanged(). Expanded nodes are
			// descended into.
			if (node instanceof VMonBrowserObjectVariable)
			{
				((VMonBrowserObjectVariable)node).languageChanged();
			}
			
			return;
		}
		else
		{
			// node only has children if it is not a leaf
			if (!((KvDefaultTreeNode)node).isLeaf())
			{
				int childCount = node.getChildCount();
				TreeNode currentNode = node.getFirstChild();
				for(int i = 0; i < childCount; i++)
				{
					updateLocalChildren(currentNode);
					currentNode = currentNode.getNextSibling();
				}  
			}
		} 
	}
}
