package com.garravan.kemro.kv.widgets.tree;

import rentaria.datasource.DataSource;
import rentaria.datasource.DataSourceListener;
import rentaria.datasource.selection.SelectionListener;
import rentaria.datasource.selection.SelectionManager;
import rentaria.datasource.tree.TreeNode;

import java.awt.Dimension;

/**
 * Keeps a KvTreeBox in step with its data source and its selection: recounts and relays the rows
 * when the tree changes, scrolls a newly selected node into view and reports selection changes as
 * item events.
 */
final class KvTreeBoxHandler implements DataSourceListener, SelectionListener
{
  private KvTreeBox m_source;

  KvTreeBoxHandler(KvTreeBox source)
  {
    m_source = source;
  }

  public void selectionStateChanged(Object value, boolean sel, SelectionManager manager)
  {
    KvTreeBox tree = m_source;
    // Selection values are TreeNodes.
    TreeNode node = (TreeNode)value;

    if (sel)
      showNode(node);

    // Repaint and item event happen for deselection as well as selection.
    tree.repaint();
    tree.fireItemEventCall(node, sel);
  }

  /**
   * Scrolls so that the node's row is among the shown rows: a row above the first shown one
   * becomes the first, a row below the last shown one becomes the last. A node hidden under a
   * collapsed parent, or before any row fits, leaves the view as it is.
   */
  void showNode(TreeNode node)
  {
    KvTreeBox tree = m_source;
    boolean changed = false;

    tree.m_data.readBegin();
    try
    {
      int row = getRow(node);
      if (row >= 0 && tree.m_numVisible > 0)
      {
        if (row < tree.m_topRow)
        {
          tree.m_topRow = row;
          changed = true;
        }
        else if (row - tree.m_topRow >= tree.m_numVisible)
        {
          // Example: 5 shown rows and row 10 give 6 as the first shown row.
          tree.m_topRow = row - tree.m_numVisible + 1;
          changed = true;
        }
        if (changed)
          tree.m_topOfList = getNodeOfRow(tree.m_topRow);
      }
    }
    finally
    {
      tree.m_data.readFinish();
    }
    if (changed && tree.m_scrollPanel != null)
      tree.m_scrollPanel.updateAdjustement();
  }

  /**
   * The row of a node among the shown rows, counted from 0; a hidden root has no row. -1 when the
   * node is not shown.
   */
  private int getRow(TreeNode node)
  {
    KvTreeBox tree = m_source;
    TreeNode root = tree.m_data.getRoot();
    if (root == null || node == null)
      return -1;
    int row = tree.m_treeutils.getVisiblePathIndexOf(root, node);
    if (row >= 0 && !tree.m_rootVisible)
      row--;
    return row;
  }

  /**
   * The node shown in a row, walked as the vertical scrolling walks it; the first row when the
   * tree has fewer rows.
   */
  private TreeNode getNodeOfRow(int row)
  {
    KvTreeBox tree = m_source;
    TreeNode start = tree.m_data.getRoot();
    if (!tree.m_rootVisible && start != null)
      start = start.getFirstChild();
    TreeNode node = start;
    for (; row > 0 && node != null; row--)
      node = tree.m_treeutils.getNextVisibleNode(node);
    if (node == null)
    {
      node = tree.m_data.getRoot();
      tree.m_topRow = 0;
    }
    return node;
  }

  public void contentsChanged(int type, DataSource dat)
  {
    KvTreeBox tree = m_source;

    if (dat == tree.m_data)
    {
      tree.m_data.readBegin();
      try
      {
        TreeNode root = tree.m_data.getRoot();

        // Only a nonzero type recounts the shown nodes; a hidden root is not counted.
        if (type != 0)
        {
          int count = root == null ? 0 : tree.m_treeutils.getVisibleNodeCount(root);
          if (!tree.m_rootVisible && count > 0)
            count--;
          tree.m_totalVisibleNodes = count;
        }

        // Depth and widest item could have changed.
        tree.m_maxDepth = -1;
        tree.maxDataBoxValid = false;
        tree.m_maxDataBox = tree.getMaxDataRendererSize(tree);

        // The first shown node is kept if it is the root or still shown, and its row is counted
        // again; otherwise the list restarts at the root.
        int row = getRow(tree.m_topOfList);
        if (tree.m_topOfList != root && row < 0)
        {
          tree.m_topOfList = root;
          tree.m_topRow = 0;
        }
        else
          tree.m_topRow = Math.max(row, 0);
      }
      finally
      {
        tree.m_data.readFinish();
      }

      // Line count and scrollbars follow the values just recomputed.
      Dimension size = tree.getSize();
      tree.invalidate();
      tree.computeNumLines(size.width, size.height);
      tree.repaint();
    }
  }

  public void dataRemoved(Object item, DataSource source)
  {
    if (source == m_source.m_data)
    {
      m_source.m_sel.deselect(item, false);
      m_source.handleNodeRemoved(item);
    }
  }
}
