package rentaria.datasource.tree;

import rentaria.datasource.DataSource;

/**
 * Data model for Tree interface
 */
public interface TreeDataSource extends DataSource {
  public static final int TREE_COLLAPSE_FLAG =  0x10000000;

  /**
   * Return tree root
   */
  public TreeNode getRoot();

  /**
   * Return number of total nodes
   */
  public int getNodeCount();

  /**
   * DefaultTreeNode calls these after relinking, to update counts and record a change.
   */
  public void nodeAdded(MutableTreeNode parent, TreeNode node);
  public void nodeRemoved(MutableTreeNode parent, TreeNode node);
  public void nodeModified(TreeNode node, int modifier);

}
