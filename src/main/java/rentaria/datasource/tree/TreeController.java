package rentaria.datasource.tree;

/**
 * Convenience interface for use with TreeNodeUtils.
 * It supplies the collapse state of nodes to the traversal
 * methods of TreeNodeUtils.
 */
public interface TreeController {

  /**
   * Collapsing hides a node's descendants, not the node itself.
   */
  public boolean isCollapsed(TreeNode node);
}
