/*
 * Tree node that stores its children as a singly linked list: m_children is the first child, and
 * each child links to the next through m_nextSib, with m_numchildren kept in step. insert and
 * remove relink this list, set or clear the child's parent, and then report to the given
 * TreeDataSource. They accept only DefaultTreeNode children and return false for any other
 * TreeNode.
 */
package rentaria.datasource.tree;

import java.io.IOException;
import java.io.ObjectInputStream;

public class DefaultTreeNode implements MutableTreeNode {

  public DefaultTreeNode() {
  }

  public Object getData() {
    return m_data;
  }

  public void setData(Object data, TreeDataSource changer) {
    m_data = data;
    // Modifier 0 sets no flag bit but still raises the data source's change count, so its
    // postWriteFinish still fires an event.
    changer.nodeModified(this, 0);
  }

  public Object getRenderableData() { return getData(); }

  public final TreeNode getParent() { return m_parent; }

  public final TreeNode getNextSibling() { return m_nextSib; }

  public final TreeNode getFirstChild() { return m_children; }

  public final int getChildCount() { return m_numchildren; }

  public boolean add(TreeNode node, TreeDataSource changer) {
    return insert(node, -1, changer);
  }

  public boolean insert(TreeNode node, int pos, TreeDataSource changer) {
    boolean rc = false;
    if (node instanceof DefaultTreeNode) {
      DefaultTreeNode dtn = (DefaultTreeNode) node;

      // Out-of-range positions, including -1 from add, go to the end; for example, pos 7 with 3
      // children becomes 3.
      if (pos < 0 || pos > m_numchildren) { pos = m_numchildren; }
      if (pos == 0) {
        dtn.m_nextSib = m_children;
	m_children = dtn;
	dtn.m_parent = this;
	m_numchildren++;
	changer.nodeAdded(this, dtn);
	rc = true;
      } else {
	DefaultTreeNode cur;
	// Walks pos-1 steps to the child that will precede the new node; for pos 2, cur stops at the
	// second child and the new node becomes third.
	for(cur=m_children; cur != null && pos > 1; pos--, cur=cur.m_nextSib){}
	if (cur != null) {
	  dtn.m_nextSib = cur.m_nextSib;
	  cur.m_nextSib = dtn;
	  dtn.m_parent = this;
	  m_numchildren++;
	  changer.nodeAdded(this, dtn);
	  rc = true;
	}
      }
    }
    return rc;
  }

  public boolean remove(TreeNode node, TreeDataSource changer) {
    if (node instanceof DefaultTreeNode) {
      DefaultTreeNode dtn = (DefaultTreeNode) node;
      DefaultTreeNode cur;
      DefaultTreeNode prev = null;
      for(cur=m_children; cur != null; prev=cur,cur=cur.m_nextSib) {
	if (cur == dtn) {
	  if (prev == null) {
	    m_children = cur.m_nextSib;
	  } else {
	    prev.m_nextSib = cur.m_nextSib;
	  }
	  // The detached node's sibling and parent links are cleared before notifying, so it no longer
	  // points back into this list.
	  cur.m_nextSib = null;
	  cur.m_parent = null;
	  m_numchildren--;
	  changer.nodeRemoved(this, dtn);
	  return true;
	}
      }
    }
    return false;
  }

  // Parent links are transient; restore them for all children
  private void readObject(ObjectInputStream ois)
					    throws IOException, 
						   ClassNotFoundException {
    ois.defaultReadObject();

    for(DefaultTreeNode node=m_children; node != null; node=node.m_nextSib) {
      node.m_parent = this;
    }
  }

  /* Package.Protected */
  transient DefaultTreeNode m_parent;
  // Children are stored as first child and siblings of child node
  DefaultTreeNode m_nextSib;
  DefaultTreeNode m_children;
  int m_numchildren;

  Object m_data;
}
