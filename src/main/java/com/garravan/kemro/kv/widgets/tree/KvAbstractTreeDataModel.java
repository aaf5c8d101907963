package com.garravan.kemro.kv.widgets.tree;

import rentaria.datasource.DataSourceImpl;
import rentaria.datasource.tree.MutableTreeNode;
import rentaria.datasource.tree.TreeNode;

/**
 * Tree data source base that answers structure queries through KvTreeNodeInterface nodes;
 * subclasses keep the root and node count and report changes through the node callbacks.
 */
public abstract class KvAbstractTreeDataModel extends DataSourceImpl
	implements KvTreeModelInterface
{
	protected KvAbstractTreeDataModel() {}

  /**
   * Marks that content is touched and needs to be refreshed.
	 * Call this method after a content change.
	 *
	 */
	 public void markContentChange()
	 {
		 // Fires content-changed event type 4, the same type fireContentsChanged uses.
		 dataChanged(4);
	 }

	/**
	 * Returns the root of the tree.  Returns null
	 * only if the tree has no nodes.
	 * @return  the root of the tree
	 */
	public abstract Object getRootNode();

	/**
	 * Returns the child of <I>parent</I> at index <I>index</I>
	 * in the parent's
	 * child array.  <I>parent</I> must be a node previously obtained
	 * from this data source.
	 * @param   parent  a node in the tree, obtained from this data source
	 * @param   index   the index of the child
	 * @return  the child of <I>parent</I> at index <I>index</I>
	 */
	public Object getChild(Object parent, int index)
	{
		// A parent that is not a tree node, or a negative index, gives null instead of throwing;
		// indexes past the end are left to the node.
		if(parent instanceof KvTreeNodeInterface && index > -1)
		{
			return ((KvTreeNodeInterface)parent).getChildAt(index);
		}
			return null;
  }

	/**
	 * Returns the number of children of <I>parent</I>.  Returns -1 if
	 * the node is invalid, 0 if the node is a leaf or if it has no children.
	 * <I>parent</I> must be a node previously obtained from this data source.
	 * @param   parent   a node in the tree, obtained from this data source
	 * @return  the number of children of the node <I>parent</I>
	 */
	public int getChildCount(Object parent)
	{
		if(parent instanceof KvTreeNodeInterface)
		{
			return ((KvTreeNodeInterface)parent).getChildCount();
		}
		// -1 marks a parent that is not a tree node.
		return -1;
	}

	/**
	 * Returns true if <I>node</I> is a leaf.
	 * @param node a node in the tree, obtained from this data source
	 * @return true if <I>node</I> is a leaf
	 */
	public boolean isLeaf(Object node)
	{
		// A non-node is not a leaf, because its count is -1 rather than 0.
		return (getChildCount(node) == 0);
	}

	/**
	 * Returns the index of child in parent.
	 * @param parent a node in the tree, obtained from this data source
	 * @return the index of child in parent, -1 if either node is invalid
	 */
	public int getIndexOfChild(Object parent, Object child)
	{
		// Both arguments must be tree nodes, otherwise -1.
		if(parent instanceof KvTreeNodeInterface)
			if(child instanceof KvTreeNodeInterface)
				return((KvTreeNodeInterface)parent)
					.getIndex((KvTreeNodeInterface)child);
		return -1;
	}

	/**
	 * Returns the root of the tree.  Returns null
	 * only if the tree has no nodes.
	 * @return  the root of the tree
	 */
	public abstract TreeNode getRoot();

	/**
	 * Returns the total number of nodes (including the root)
	 * in the Tree.
	 * @return  the total number of nodes in the tree
	 */
	public abstract int getNodeCount();

	/**
	 * Adds <I>newChildNode</I> to parent <I>parentNode</I>.
	 * <I>parentNode</I> must have previously obtained from
	 * this data source.
	 * @param parentNode a node in the tree, obtained from this data source
	 * @param newChildNode a new node to add as a child of <I>parentNode</I>
	 */
	public abstract void nodeAdded(MutableTreeNode parentNode,
									KvTreeNodeInterface newChildNode);

	/**
	 * Removes the subtree rooted at <I>oldChild</I> from its
	 * parent <I>parentNode</I>.
	 * Both nodes must have previously obtained
	 * from this data source.
	 * @param oldChild the node to remove
	 * @param parentNode a node in the tree, obtained from this data source
	 */
	public abstract void nodeRemoved(MutableTreeNode parentNode,
										 KvTreeNodeInterface oldChild);

	/**
	 * Modifies <I>node</I>.
	 * <I>node</I> must have previously obtained
	 * from this data source.
	 * @param node a node in the tree, obtained from this data source
   */
	public abstract void nodeModified(KvTreeNodeInterface node, int eventType);

	/**
	 * Marks a change in the data of the tree.
	 *
	 */
	protected void dataChanged(int eventType)
	{
		// Common notification path; the node callbacks in subclasses pass their event type through
		// here.
		fireContentsChangedEvent(eventType);
	}

	//**********************************************************
	//	implementation of DataSource
	//**********************************************************

	protected void postWriteFinish()
	{
	}

	//**********************************************************
	//	public void fireContentsChanged()
	//**********************************************************

	public void fireContentsChanged()
	{
		// Same event type as markContentChange.
		super.fireContentsChangedEvent(4);
	}

	/**
	 * Adds  <I>newChildNode</I> to parent <I>parentNode</I>.
	 * <I>parentNode</I> must have previously obtained from
	 * this data source.
	 * @param parentNode a node in the tree, obtained from this data source
	 * @param newChildNode a new node to add to <I>parentNode</I>
	 */
	public abstract void nodeAdded(MutableTreeNode parentNode,
									TreeNode newChildNode);

	/**
	 * Modifies <I>node</I>.
	 * <I>node</I> must have previously obtained
	 * from this data source.
	 * @param node a node in the tree, obtained from this data source
	 */
	public abstract void nodeModified(TreeNode node, int eventType);

	/**
	 * Removes the subtree rooted at <I>nodeToRemove</I> from its
	 * parent <I>parentNode</I>.
	 * Both nodes must have previously obtained
	 * from this data source.
	 * @param parentNode a node in the tree, obtained from this data source
	 * @param nodeToRemove the node to remove
	 */
	public abstract void nodeRemoved(MutableTreeNode parentNode,
										 TreeNode nodeToRemove);
}
