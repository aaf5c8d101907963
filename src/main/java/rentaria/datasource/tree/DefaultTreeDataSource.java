/*
 * Tree model that keeps the root and a running node count, and gathers node-change notices into
 * one contents-changed event. Nodes call nodeAdded, nodeRemoved or nodeModified on it, and each
 * call ORs a flag into m_changeModFlags. postWriteFinish then fires the combined flags once and
 * resets them.
 */
package rentaria.datasource.tree;

import rentaria.datasource.DataSourceImpl;

public class DefaultTreeDataSource extends DataSourceImpl
				   implements TreeDataSource {

  /* public */
  public DefaultTreeDataSource(TreeNode root) {
    // A null root becomes an empty DefaultTreeNode, so getRoot never returns null and the count
    // starts at 1.
    if (root == null) root = new DefaultTreeNode();
    m_changeCount = 0;
    m_changeModFlags = 0;
    m_root = root;
    m_numNodes = TreeNodeUtils.getNodeCount(root);
  }

  /* TreeDataSource */
  public TreeNode getRoot() { return m_root; }

  public int getNodeCount() { return m_numNodes; }

  public void markContentChange() {
    dataChanged(4);
  }
  
  /* Node change notifications */
  public void nodeAdded(MutableTreeNode parent, TreeNode node) {
    dataChanged(1);
    m_numNodes += TreeNodeUtils.getNodeCount(node);
  }

  public void nodeRemoved(MutableTreeNode parent, TreeNode node) {
    // The whole removed subtree is subtracted; removing a node that has two leaf children lowers
    // the count by 3.
    m_numNodes -= TreeNodeUtils.getNodeCount(node);
    dataChanged(2);
    fireDataRemovedEvent(node);
  }

  public void nodeModified(TreeNode node, int modifier) {
    dataChanged(modifier);
  }

  /* package.protected */
  protected void dataChanged(int modifier) {
    m_changeCount++;
    m_changeModFlags |= modifier;
  }

  /* DataSourceImpl overrides */
  protected void postWriteFinish() {
    if (m_changeCount > 0) {
      fireContentsChangedEvent(m_changeModFlags);
      m_changeCount = 0;
      m_changeModFlags = 0;
    }
  }

  /* package.protected */
  int m_changeCount;
  int m_changeModFlags;
  int m_numNodes;
  TreeNode m_root;
}
