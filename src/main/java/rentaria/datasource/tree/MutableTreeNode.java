package rentaria.datasource.tree;

/**
 * Methods for manipulating a tree node. All tree manipulation is
 * done via the specified data source to enable change notification.
 */
public interface MutableTreeNode extends TreeNode {
  /**
   * Methods to manipulate child nodes
   */
  public boolean add(TreeNode node, TreeDataSource changer);
  /**
   * DefaultTreeNode appends when pos is outside 0..getChildCount(); every change is reported to
   * changer.
   */
  public boolean insert(TreeNode node, int pos, TreeDataSource changer);
  public boolean remove(TreeNode node, TreeDataSource changer);
}
