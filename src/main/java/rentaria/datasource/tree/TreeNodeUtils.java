package rentaria.datasource.tree;

/**
 * Static helpers walk the whole structure; instance helpers ask the TreeController which nodes are
 * collapsed.
 */
public class TreeNodeUtils {
  /**
   used by getNextVisibleNode()/getPrevVisibleNode() during traversal
   of tree. This is the way the data source can pass collapse state
   info to the tree
   */
  public TreeNodeUtils(TreeController ctrl) {
    if (ctrl == null) {
      throw new NullPointerException("TreeController cannot be NULL!");
    }
    m_ctrl = ctrl;
  }

  /**
    * Walk all parents until no more parents. Return root node.
   */
  static public final TreeNode getRootOf(TreeNode node) {
    // A root returns itself; a null node throws NullPointerException.
    TreeNode next = node;

    while ((next = node.getParent()) != null) node = next;

    return node;
  }

  /**
   * Counts the node and all descendants, ignoring collapse; a root with two leaf children gives 3.
   * Recursion depth equals tree depth.
   */
  static public final int getNodeCount(TreeNode node) {
    int count = 1;

    // Walk through children recursively
    for(TreeNode child=node.getFirstChild();child!=null;child=child.getNextSibling()) {
      count += getNodeCount(child);
    }

    return count;
  }

  /**
   * Gives 0 when a collapsed ancestor hides the node; otherwise counts it plus descendants not
   * under a collapsed node.
   */
  public final int getVisibleNodeCount(TreeNode node) {
    return getVisibleNodeCount(node, isVisibleNode(node));
  }

  private final int getVisibleNodeCount(TreeNode node, boolean init) {
    int count = 0;

    if (init) {
      count++;
      // Walk down through visible children
      if (!m_ctrl.isCollapsed(node)) {
	for(node=node.getFirstChild();node!=null;node=node.getNextSibling()) {
	  count += getVisibleNodeCount(node, true);
	}
      }
    }

    return count;
  }

  /**
     Find path index for a node as seen by TableView/ListView (i.e.,
     the "next" methods in this class) One bad thing is that this is
     linear order complexity
     */
  public final int getVisiblePathIndexOf(TreeNode from,
							       TreeNode goal) {
    // Must either be the same of an ancestor/descendant
    int count = -1;
    // Gives -1 if from is hidden or goal is never reached; from equal to goal gives 0. The walk
    // runs in visible order to the end of the tree, not only inside from's subtree.
    if (isVisibleNode(from)) {
      count = 0;

      TreeNode cur;
      for(cur=from; cur != null && cur != goal;cur=getNextNode(cur,true,false))
      {
	count++;
      }
      if (cur != goal) count = -1;
    }

    return count;
  }

  public final TreeNode getNextVisibleNode(TreeNode node) {
    return getNextNode(node, true, false);
  }

  public final TreeNode getPrevVisibleNode(TreeNode node) {
    return getPrevNode(node, false);
  }

  /**
   * Pre-order successor: the first child of an expanded node when descending, else the next
   * sibling, else the same from the parent without descending. Null after the last node.
   */
  public final TreeNode getNextNode(TreeNode node,
						boolean descend,
						boolean ignoreCollapsed) {
    TreeNode child;
    if (descend && (child=node.getFirstChild()) != null
	&& (ignoreCollapsed || !m_ctrl.isCollapsed(node)))
    {
      return child;
    } else if ((child=node.getNextSibling()) != null) {
      return child;
    } else if ((node=node.getParent()) != null) {
      return getNextNode(node, false, ignoreCollapsed);
    } else {
      return null;
    }
  }

  /**
   * Follows last children down to the deepest one. Null when node has no children, or is collapsed
   * and ignoreCollapsed is false.
   */
  public final TreeNode getLastLeafChild(TreeNode node, boolean ignoreCollapsed) {
    TreeNode lastNode = null;

    TreeNode child=node.getFirstChild();
    if (child != null && (ignoreCollapsed || !m_ctrl.isCollapsed(node))) {
      for(; (lastNode=child.getNextSibling()) != null; child=lastNode){}
      node = getLastLeafChild(child, ignoreCollapsed);
      return (node != null) ? node : child;
    }

    return null;
  }

  /**
   * Pre-order predecessor: the parent for a first child, else the last visible leaf of the
   * previous sibling.
   */
  public final TreeNode getPrevNode(TreeNode node, boolean ignoreCollapsed) {
    TreeNode parent=node.getParent();
    if (parent != null) {
      TreeNode lastNode=parent.getFirstChild();
      if (lastNode == node) { return parent; }

      TreeNode next;
      // node must be one of parent's children, or this scan runs off the list.
      for(; (next=lastNode.getNextSibling()) != node; lastNode=next) { }
      // Search further sub-children to see if one was last?
      if ((node=getLastLeafChild(lastNode, ignoreCollapsed)) != null) {
	lastNode = node;
      }

      return lastNode;
    }

    return null;
  }

  /**
   * Visible when every ancestor is expanded; a root is always visible.
   */
  public final boolean isVisibleNode(TreeNode node) {
    boolean result=true;
    TreeNode parent;
    if ((parent=node.getParent()) != null) {
      if (m_ctrl.isCollapsed(parent)) {
	result = false;
      } else {
	result = isVisibleNode(parent);
      }
    }

    return result;
  }

  /**
   * pos counts from 0; a pos at or past the child count gives null, a negative pos gives the first
   * child.
   */
  static public final TreeNode getChildAt(TreeNode root, int pos) {
    for(root=root.getFirstChild(); root != null && pos > 0;pos--,root=root.getNextSibling()){}
    return root;
  }

  /**
   * A root has depth 0, its children depth 1.
   */
  static public final int getDepth(TreeNode root) {
    int d=0;
    for(root=root.getParent();root != null;d++,root=root.getParent()){}
    return d;
  }

  /**
   * True for a node with no shown children and no next sibling whose parent is missing or has no
   * next sibling; only these two levels are checked.
   */
  public final boolean isLastLeafNode(TreeNode node, boolean ignoreCollapsed) {
    boolean lastNode = false;
    if ((node.getChildCount() == 0 || (!ignoreCollapsed && m_ctrl.isCollapsed(node)))
	&& node.getNextSibling() == null)
    {
      TreeNode parent;
      if ((parent = node.getParent()) == null
	  || parent.getNextSibling() == null)
      {
	lastNode = true;
      }
    }

    return lastNode;
  }

  /* package.protected */
  TreeController m_ctrl;
}
