package rentaria.datasource.tree;

import java.io.Serializable;

/**
 * Adding a TreeNode to a MutableTreeNode makes it part
 * of the same tree. Basic assumption is that node cannot be
 * shared amongst trees (no DAG's)
 */
public interface TreeNode extends Serializable {
  /* Access methods */

  public TreeNode getParent();
  /**
   * Children are read from getFirstChild, then getNextSibling until null.
   */
  public TreeNode getNextSibling();
  public TreeNode getFirstChild();
  public int getChildCount();
 
  public Object getRenderableData();

}
