package com.garravan.kemro.kv.widgets.tree;

import rentaria.datasource.tree.TreeDataSource;
import rentaria.datasource.tree.TreeNode;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Children form a singly linked list: each node points to its first child and next sibling and
 * caches the child count, so indexed access walks the list.
 */
public class KvDefaultTreeNode implements KvTreeNodeInterface
{
	private KvDefaultTreeNode m_parent;
        private KvDefaultTreeNode m_nextSib;
        private KvDefaultTreeNode m_children;
        private int m_numchildren;
	protected Object m_data;
	private Object m_attrib=null;

	public KvDefaultTreeNode()
	{
	}

	public KvTreeNodeInterface getChildAt(int childIndex)
	{
	  // Out-of-range indexes give null.
	  int numChild = getChildCount();
	  if (childIndex > -1 && childIndex < numChild)
	  {
	    KvTreeNodeInterface node = (KvTreeNodeInterface)getFirstChild();
	    for (int i=0;i<childIndex;i++)
	      node = (KvTreeNodeInterface)node.getNextSibling();
	    return node;
	  }
	  return null;
	}

	/**
	 * Returns the number of children of the receiver.
	 * @return  the number of children of the receiver,0 if the receiver is a leaf node.
	 */
	public int getChildCount()
	{
	  return m_numchildren;
	}

	/**
	 * Returns the index of <I>node</I> in the receiver's children.
	 * If the receiver does not contain <I>node</I>, the number of
	 * children is returned; -1 if there are no children or
	 * <I>node</I> is null.
	 * @param   node   the node to find
	 * @return  the index of <I>node</I>
	 */
	public int getIndex(KvTreeNodeInterface node)
	{
	  int numChildren = getChildCount();
	  if (numChildren > 0 && node != null)
	  {
	    KvTreeNodeInterface firstChild = (KvTreeNodeInterface)getFirstChild();

	    int i=0;
	    // Compares by identity; if node is not a child, the loop stops at numChildren and that
	    // count is returned.
	    while (firstChild != node && i < numChildren)
	    {
	      firstChild = (KvTreeNodeInterface)firstChild.getNextSibling();
	      i++;
	    }
	    return i;
	  }
	  return -1;
	}

	/**
	 * Returns true if the receiver allows children.
	 * @return  true if the receiver allows children,false otherwise
	 */
	public boolean getAllowsChildren()
	{
	  return true;
	}

	/**
	 * Returns true if the receiver is a leaf.
	 * @return  true if the receiver is a leaf,false otherwise
	 */
	public boolean isLeaf()
	{
	  // Tests the child list directly rather than the cached count.
	  return getFirstChild() == null;
	}

	/**
	 * Returns the children of the receiver as
	 * an Enumeration.
	 * @return  the children of the receiver
	 */
	public Enumeration children()
	{
	  int numChild = getChildCount();
	  if (numChild > 0 && m_children != null)
	  {
	    Vector vec = new Vector(numChild);
	    TreeNode node = m_children;
	    for (int i=0; i<numChild; i++)
	    {
	      vec.addElement(node);
  	      node = node.getNextSibling();
	    }
	    return vec.elements();
	  }
          // Returns null, not an empty enumeration, when there are no children; callers must
          // check.
          return null;
	}

  /**
   * Adds <I>node</I> at the end of the receiver's list of children.
   * @param node the node to add
   */
  public boolean add(TreeNode node, TreeDataSource model)
  {
	// -1 appends at the end.
	return insert(node, -1, model);
  }

  /**
   * Inserts <I>node</I> as the child of the receiver at index <I>index</I>.
   * @param   node   the node to insert
   * @param   index  the index to add the node at
   */
  public boolean insert(TreeNode node, int index, TreeDataSource model)
  {
	boolean retVal = false;

	// Only KvDefaultTreeNode children are accepted; any other node is refused with false.
	if (node instanceof KvDefaultTreeNode)
	{
	KvDefaultTreeNode ins = (KvDefaultTreeNode)node;
	// Out-of-range indexes append.
	if (index < 0 || index > m_numchildren) index = m_numchildren;

	if (index == 0)
	{
          ins.m_nextSib = m_children;
          m_children = ins;
          ins.m_parent = this;
          m_numchildren++;
          // The model is told after links and count are updated, so listeners see the new child; a
          // null model skips notification.
          if (model != null) model.nodeAdded(this, ins);

	  retVal = true;
	}
	else
	{
          KvDefaultTreeNode sib = m_children;
	  // Walks to the node before the insert position; for example, index 3 stops at the third
	  // child.
	  while (sib != null && index > 1)
	  {
	    index--;
	    sib = sib.m_nextSib;
	  }
	  if (sib != null)
	  {
            ins.m_nextSib = sib.m_nextSib;
  	    sib.m_nextSib = ins;
    	    ins.m_parent = this;
            m_numchildren++;
	    if (model != null) model.nodeAdded(this, ins);

	    retVal = true;
	  }
 	}
	}
	return retVal;
  }

  /**
   * Removes <I>node</I> from the receiver's list of children.
   * @param   node  the node to remove
   */
  public boolean remove(TreeNode node, TreeDataSource model)
  {
	if (node instanceof KvDefaultTreeNode)
	{
	KvDefaultTreeNode del = (KvDefaultTreeNode)node;
	KvDefaultTreeNode sib = m_children;
        KvDefaultTreeNode sib_prev = null;

	while (sib != null)
	{
	  // Identity match on direct children only; the removed node keeps its own children, and a
	  // node that is not found gives false.
	  if (sib == del)
          {
            if (sib_prev == null)
              m_children = sib.m_nextSib;
            else
              sib_prev.m_nextSib = sib.m_nextSib;

  	    // The detached node loses its sibling and parent links so it can be inserted elsewhere.
  	    sib.m_nextSib = null;
 	    sib.m_parent = null;
            m_numchildren--;
            if (model != null) model.nodeRemoved(this, del);

	    return true;
	  }

  	  sib_prev = sib;
          sib = sib.m_nextSib;
	}
	}
	return false;
  }

  public void removeAllChildren(TreeDataSource source)
  {
	KvDefaultTreeNode node = (KvDefaultTreeNode)getFirstChild();

  	while (node != null)
  	{
		// Depth first: each child's subtree is emptied and reported before the child itself is
		// unlinked and reported; source must not be null here.
		node.removeAllChildren(source);
		m_children = node.m_nextSib;
		node.m_nextSib = null;
		node.m_parent = null;
		m_numchildren--;
		source.nodeRemoved(this, node);

		node = m_children;
	}
	m_numchildren = 0;
  }

  //*****************************************************
  // implementation of KvTreeNodeInterface
  //*****************************************************

  public void setData(Object d, TreeDataSource model)
  {
	m_data = d;
	// Reports the change with event type 0; model must not be null.
	model.nodeModified(this, 0);
  }
  public void setAttribute(Object obj)
  {
    m_attrib =  obj;
  }
  public Object getAttribute()
  {
    return m_attrib;
  }
  public TreeNode getFirstChild()
  {
	return m_children;
  }
  public TreeNode getNextSibling()
  {
	return m_nextSib;
  }
  public TreeNode getParent()
  {
	return m_parent;
  }
  public Object getRenderableData()
  {
	return getData();
  }
  /**
   * Return the path to the receiver as a sequence of tree nodes.
   * @return  the path as an array
   */
  public Object[] getNodePath()
  {
	// The path is built root first by prepending each parent; for root > a > b, calling this on b
	// gives {root, a, b}.
	Vector path = new Vector();
	TreeNode ptr = this;
        KvTreeNodeInterface parentNode;

	path.addElement(ptr);

	while(true)
	{
          // The cast requires every ancestor to implement KvTreeNodeInterface.
          parentNode = (KvTreeNodeInterface)ptr.getParent();
          if(parentNode != null)
	  {
            path.insertElementAt(parentNode, 0);
            ptr = parentNode;
          }
          else
            break;
	}

	Object[] nodePath = new Object[path.size()];
	for(int i=0;i<nodePath.length;i++)
          nodePath[i] = path.elementAt(i);

	return nodePath;
  }

  public Object getData()
  {
	return m_data;
  }

  public void add(KvTreeNodeInterface node)
  {
	// Appends without notifying any model.
	add(node, null);
  }


}
