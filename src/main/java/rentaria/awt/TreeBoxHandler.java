/*
 * Keeps an ETreeBox in step with its tree data source and selection: a selection scrolls the node
 * into view by moving the top-of-list node, content changes recount visible nodes and re-check the
 * top node, and removed items are deselected. Tree reads run between readBegin and readFinish on
 * the data source.
 */
package rentaria.awt;

import rentaria.datasource.DataSource;
import rentaria.datasource.DataSourceListener;
import rentaria.datasource.selection.SelectionListener;
import rentaria.datasource.selection.SelectionManager;
import rentaria.datasource.tree.TreeNode;

final class TreeBoxHandler
    implements DataSourceListener, SelectionListener {
    private ETreeBox m_source;

    TreeBoxHandler(ETreeBox source) {
        m_source = source;
    }

    public void selectionStateChanged(Object value, boolean sel,
        SelectionManager selA) {
        ETreeBox tsTree = m_source;
        // Every value is cast to TreeNode, and the selection manager passed in is not compared
        // with the tree's own.
        TreeNode newSel = (TreeNode) value;

        if (sel) {
            tsTree.m_data.readBegin();

            try {
                TreeNode root = tsTree.m_data.getRoot();
                int newi = tsTree.m_treeutils.getVisiblePathIndexOf(
                    root, newSel);
                int topi = tsTree.m_treeutils.getVisiblePathIndexOf(
                    root, tsTree.m_topOfList);
                boolean changed = false;

                // Both positions are indexes along the visible path from the root; a negative
                // index for the selection leaves the top node unchanged.
                if (newi >= 0) {
                    if (newi < topi) {
                        tsTree.m_topOfList = newSel;
                        changed = true;
                    } else if ((newi - topi) >= tsTree.m_numVisible) {
                        // newi becomes the index of a top node that shows the selection as the
                        // last row, reached by stepping forward from the current top; top 5, 10
                        // visible and selection 20 give newi 11 and six steps.
                        newi = Math.max(0,
                                newi - tsTree.m_numVisible + 1);

                        int skip = Math.max(0, newi - topi);
                        TreeNode newVis = tsTree.m_topOfList;

                        while ((skip > 0) && (newVis != null)) {
                            newVis = tsTree.m_treeutils.getNextNode(
                                newVis, true, false);
                            --skip;
                        }

                        // If the walk runs out of nodes first, the top stays as it was.
                        if (newVis != null) {
                            tsTree.m_topOfList = newVis;
                            changed = true;
                        }
                    }

                    if (changed) {
                        if (tsTree.m_scrollsupport != null) {
                            tsTree.m_scrollsupport.updateScrollbar(
                                true, newi);
                        }
                    }
                }
            } finally {
                tsTree.m_data.readFinish();
            }
        }

        // Repaint and the item event happen after the read lock is released, for deselections too.
        tsTree.repaint();
        tsTree.fireItemEventCall(newSel, sel);
    }

    public void contentsChanged(int type, DataSource dat) {
        ETreeBox tsTree = m_source;

        if (dat == tsTree.m_data) {
            TreeNode newTn;

            tsTree.m_data.readBegin();

            newTn = tsTree.m_data.getRoot();

            // The visible-node count is recomputed only for a nonzero change type.
            if (type != 0) {
                tsTree.m_totalVisibleNodes =
                    tsTree.m_treeutils.getVisibleNodeCount(newTn);
            }

            // depth could have changed 
            tsTree.m_maxDepth = -1;
            tsTree.m_maxDataBox = tsTree.getMaxDataRendererSize(tsTree);

            // The current top node is kept if it is the root or still visible; otherwise the view
            // restarts at the root.
            if (!((tsTree.m_topOfList == newTn) ||
                        tsTree.m_treeutils.isVisibleNode(
                            tsTree.m_topOfList))) {
                tsTree.m_topOfList = newTn;
            }

            tsTree.m_data.readFinish();

            // Line count and scrollbars are updated from the component height after the data lock
            // is released.
            tsTree.computeNumLines(tsTree.getSize().height);
            tsTree.repaint();

            if (tsTree.m_scrollsupport != null) {
                tsTree.invalidate();
                tsTree.m_scrollsupport.updateScrollbars();
            }
        }
    }

    public void dataRemoved(Object item, DataSource source) {
        if (source == m_source.m_data) {
            m_source.m_sel.deselect(item, false);
        }
    }
}
