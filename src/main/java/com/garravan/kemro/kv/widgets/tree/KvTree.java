package com.garravan.kemro.kv.widgets.tree;

import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;

import rentaria.datasource.tree.TreeDataSource;
import rentaria.datasource.tree.TreeNode;
import rentaria.datasource.tree.TreeNodeUtils;

import java.util.Vector;

/**
 * Tree box on a KvTreeModelInterface that reports selection changes to
 * KvTreeSelectionListenerInterface listeners and the nodes opened or closed to
 * KvTreeToggleListenerInterface listeners.
 */
public class KvTree extends KvTreeBox
{
  private Vector m_selectionListeners = new Vector();
  private Vector m_toggleListeners = new Vector();

  public KvTree()
  {
    super();
  }

  /**
   * A null model is ignored.
   */
  public void setModel(KvTreeModelInterface model)
  {
    setTreeDataSource(model);
  }

  /**
   * Null when the tree data source is no KvTreeModelInterface.
   */
  public KvTreeModelInterface getModel()
  {
    TreeDataSource tree = getTreeDataSource();
    return (tree instanceof KvTreeModelInterface) ? (KvTreeModelInterface)tree : null;
  }

  /**
   * The scroll panel that shows this tree and follows its scrolling.
   */
  public void setScrollPane(KvScrollPanel scrollPanel)
  {
    m_scrollPanel = scrollPanel;
  }

  public void addTreeSelectionListener(KvTreeSelectionListenerInterface listener)
  {
    m_selectionListeners.addElement(listener);
  }

  public void removeTreeSelectionListener(KvTreeSelectionListenerInterface listener)
  {
    m_selectionListeners.removeElement(listener);
  }

  public void addToggleListener(KvTreeToggleListenerInterface listener)
  {
    m_toggleListeners.addElement(listener);
  }

  public void removeToggleListener(KvTreeToggleListenerInterface listener)
  {
    m_toggleListeners.removeElement(listener);
  }

  public void collapseNode(TreeNode node)
  {
    setCollapsed(node, true);
  }

  public void expandNode(TreeNode node)
  {
    setCollapsed(node, false);
  }

  /**
   * Besides the collapsed state, the toggle listeners learn of a real change of a node of this
   * tree, and of an expand of the root, which a new model shows open without a change (the teach
   * trees load their top level on that treeOpen); a node not (yet) below the root changes quietly.
   */
  public void setCollapsed(TreeNode node, boolean collapsed)
  {
    boolean wasCollapsed = isCollapsed(node);
    super.setCollapsed(node, collapsed);
    if ((wasCollapsed != isCollapsed(node) || (!collapsed && node == m_data.getRoot()))
        && node instanceof KvTreeNodeInterface && TreeNodeUtils.getRootOf(node) == m_data.getRoot())
    {
      // A copy, so a listener may add or remove listeners.
      Vector listeners = (Vector)m_toggleListeners.clone();
      for (int i = 0; i < listeners.size(); i++)
      {
        KvTreeToggleListenerInterface listener = (KvTreeToggleListenerInterface)listeners.elementAt(i);
        if (collapsed)
          listener.treeClosed((KvTreeNodeInterface)node);
        else
          listener.treeOpen((KvTreeNodeInterface)node);
      }
    }
  }

  /**
   * Opens every collapsed node above the last node of the path and scrolls that node into view.
   */
  public void scrollPathToVisible(KvTreePath path)
  {
    Object[] nodes = path.getPath();
    for (int i = 0; i < nodes.length - 1; i++)
    {
      if (nodes[i] instanceof TreeNode && isCollapsed((TreeNode)nodes[i]))
        setCollapsed((TreeNode)nodes[i], false);
    }
    Object last = path.getLastPathComponent();
    if (last instanceof TreeNode)
      m_handler.showNode((TreeNode)last);
  }

  /**
   * Besides the item event, the selection listeners get the change with the path to the node.
   */
  void fireItemEventCall(Object obj, boolean selected)
  {
    super.fireItemEventCall(obj, selected);
    KvTreePath path = null;
    if (obj instanceof KvTreeNodeInterface)
      path = new KvTreePath(((KvTreeNodeInterface)obj).getNodePath());
    KvTreeSelectionEvent event = new KvTreeSelectionEvent(this, path, obj, selected);
    Vector listeners = (Vector)m_selectionListeners.clone();
    for (int i = 0; i < listeners.size(); i++)
      ((KvTreeSelectionListenerInterface)listeners.elementAt(i)).valueChanged(event);
  }
}
