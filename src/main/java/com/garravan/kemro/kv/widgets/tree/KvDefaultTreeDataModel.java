package com.garravan.kemro.kv.widgets.tree;

import rentaria.datasource.tree.MutableTreeNode;
import rentaria.datasource.tree.TreeNode;
import rentaria.datasource.tree.TreeNodeUtils;

/**
 * Keeps the root, a cached total node count and the last changed node with its parent, so
 * listeners can ask which node an event concerns.
 */
public class KvDefaultTreeDataModel extends KvAbstractTreeDataModel
{
    /** the root of the tree */
    private TreeNode m_root;

    /** the total number of nodes in the tree */
    private int m_nodeCount;

    /** the recently modified node */
    private KvTreeNodeInterface m_modifiedNode;

    /** the parent of the recently modified node */
    private MutableTreeNode m_modifiedParentNode;


    /**
     * Leaves the root null until setRoot is called.
     */
    public KvDefaultTreeDataModel()
    {
    }

    public KvDefaultTreeDataModel(TreeNode rootNode)
    {
      if(rootNode == null)
	rootNode = new KvDefaultTreeNode();

      m_root = rootNode;
      // The count includes the root and is then adjusted by the add and remove callbacks rather
      // than recounted.
      m_nodeCount = TreeNodeUtils.getNodeCount(m_root);
    }

    public void removeAll()
    {
      if((m_root != null) && m_root instanceof KvDefaultTreeNode)
      {
        m_modifiedNode = (KvDefaultTreeNode)m_root;
        m_modifiedParentNode = null;
        fireDataRemovedEvent(m_root);
      }
      // A fresh empty root replaces the old one, so the root is not null after this call.
      m_root=new KvDefaultTreeNode();
      m_nodeCount = TreeNodeUtils.getNodeCount(m_root);
      fireContentsChangedEvent(2);
    }

    public Object getRootNode()
    {
      return m_root;
    }

    /**
     * Returns the total number of nodes (including the root)
     * in the Tree.
     * @return  the total number of nodes in the tree
     */
    public int getNodeCount()
    {
      return m_nodeCount;
    }

    public TreeNode getRoot()
    {
	return m_root;
    }

    public void setRoot(KvTreeNodeInterface newRoot)
    {
      if(newRoot == null)
		 newRoot = new KvDefaultTreeNode();
      // The existing tree is cleared first, which fires its own removal event before the event for
      // the new root.
      if(m_root != null)
        removeAll();

      m_root = newRoot;
      m_nodeCount = TreeNodeUtils.getNodeCount(m_root);

      m_modifiedNode = (KvTreeNodeInterface)m_root;
      m_modifiedParentNode = null;

      fireContentsChangedEvent(1);
    }

    public void nodeAdded(MutableTreeNode parentNode, TreeNode newChildNode)
    {
      // Nodes that do not implement KvTreeNodeInterface fail this cast with ClassCastException.
      m_modifiedNode = (KvTreeNodeInterface)newChildNode;
      m_modifiedParentNode = parentNode;

      // Listeners are notified before the count grows, so during the event getNodeCount still
      // excludes the new subtree.
      dataChanged(1);
      m_nodeCount += TreeNodeUtils.getNodeCount(newChildNode);
    }

	  public void nodeModified(TreeNode node, int eventType)
      {
        m_modifiedNode = (KvTreeNodeInterface)node;
        // Modifications record no parent.
        m_modifiedParentNode = null;
        dataChanged(eventType);
      }

    public void nodeRemoved(MutableTreeNode parentNode, TreeNode oldChild)
    {
      m_modifiedNode = (KvTreeNodeInterface)oldChild;
      m_modifiedParentNode = parentNode;

      // On removal the count drops first; the subtree is then reported both as a change and as
      // removed data.
      m_nodeCount -= TreeNodeUtils.getNodeCount(oldChild);

      dataChanged(2);
      fireDataRemovedEvent(oldChild);
    }

    public void nodeAdded(MutableTreeNode parentNode,
                              KvTreeNodeInterface newChildNode)
    {
      m_modifiedNode = newChildNode;
      m_modifiedParentNode = parentNode;

      dataChanged(1);
      m_nodeCount += TreeNodeUtils.getNodeCount(newChildNode);
    }

    public void nodeRemoved(MutableTreeNode parentNode,
		             KvTreeNodeInterface oldChild)
    {
      m_modifiedNode = oldChild;
      m_modifiedParentNode = parentNode;

      m_nodeCount -= TreeNodeUtils.getNodeCount(oldChild);

      dataChanged(2);
      fireDataRemovedEvent(oldChild);
    }

    public void nodeModified(KvTreeNodeInterface node, int eventType)
    {
      m_modifiedNode = node;
      m_modifiedParentNode = null;

      dataChanged(eventType);
    }

    /**
     * Gets the recently modified node.
     * @return the recently modified KvTreeNodeInterface object,
     *         null if no data has been changed.
     */
    public KvTreeNodeInterface getModifiedNode()
    {
      return m_modifiedNode;
    }

    /**
     * Gets the parent of the recently modified node.
     * @return MutableTreeNode object, null if the modified node does not
     *                         have a parent.
     */
    public MutableTreeNode getModifiedParentNode()
    {
      return m_modifiedParentNode;
    }
}
