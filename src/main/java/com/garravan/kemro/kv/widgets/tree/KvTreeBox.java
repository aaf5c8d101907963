/*
 * Shows a TreeDataSource as a scrollable column of rows, one per visible node, with expand and
 * collapse markers and keyboard and mouse selection. Changes in the data source and the selection
 * manager go to the KvTreeBoxHandler registered in the constructor. The scroll panel reads its
 * ranges from adjustmentConfigurationNeeded and reports moves through adjustmentValueChanged,
 * which set m_topRow, m_topOfList and m_leftPos. paintComp and getNodeAt walk forward from
 * m_topOfList with getNextVisibleNode. Row height and widest item width are cached in m_maxDataBox
 * until invalidate. Reads of the data source sit between readBegin and readFinish, and keyboard
 * navigation between writeBegin and writeFinish.
 */
package com.garravan.kemro.kv.widgets.tree;

import com.garravan.kemro.kv.control.KvFocusManagedInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollingControl;
import com.garravan.kemro.kv.widgets.treetable.KvTreeTableRowItem;

import rentaria.awt.ESystem;
import rentaria.awt.FocusManager;
import rentaria.awt.config.InputMap;
import rentaria.awt.config.KEConfig;
import rentaria.awt.config.TreeRenderer;
import rentaria.awt.guidef.AdjustableDef;
import rentaria.awt.guidef.ItemSelectorDef;
import rentaria.awt.item.Item;
import rentaria.datasource.DataRenderer;
import rentaria.datasource.selection.DefaultSelectionManager;
import rentaria.datasource.selection.SelectionManager;
import rentaria.datasource.selection.SelectionState;
import rentaria.datasource.tree.TreeController;
import rentaria.datasource.tree.TreeDataSource;
import rentaria.datasource.tree.TreeNode;
import rentaria.datasource.tree.TreeNodeUtils;
import rentaria.util.NSHashSet;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class KvTreeBox extends ItemSelectorDef implements KvScrollingControl, TreeController, KvFocusManagedInterface {
    protected TreeDataSource m_data;

    protected SelectionManager m_sel;

    protected TreeNodeUtils m_treeutils;

    protected DataRenderer m_data2item;

    /**
     * Holds the nodes the user has collapsed, looked up by the node object itself;
     * handleNodeRemoved drops entries for removed data and setNodeCollapseEnabled creates or
     * discards the set.
     */
    protected NSHashSet m_collapsed; // null ==> no collapse

    /**
     * Index of the first painted row among the visible nodes; it is kept in step with m_topOfList
     * and is the vertical scroll value.
     */
    int m_topRow;

    /**
     * Node drawn in the first row; painting and hit testing count rows forward from it.
     */
    protected TreeNode m_topOfList;

    /**
     * Whole rows that fit the height, set by computeNumLines as height divided by row height, for
     * example 100 / 16 = 6.
     */
    protected int m_numVisible;

    /**
     * When true, paintComp draws one row more than m_numVisible to fill the partly visible row at
     * the bottom.
     */
    protected boolean m_extraRow;

    int m_numPrefRows;

    /**
     * Cache flag for m_maxDataBox; invalidate clears it, and the next getMaxDataRendererSize call
     * measures every node again.
     */
    protected boolean maxDataBoxValid;

    /**
     * Width is the widest rendered item and height the fixed row height; getMaxDataRendererSize
     * returns this same instance, so callers share it.
     */
    protected Dimension m_maxDataBox = new Dimension();

    /**
     * Cached number of expanded levels below the root; -1 means not yet computed.
     */
    int m_maxDepth;

    /**
     * Number of rows the tree can show; used as the vertical scroll maximum and, times the row
     * height, as the preferred height.
     */
    protected int m_totalVisibleNodes;

    /**
     * Content width in pixels, set in getPreferredSize and used as the horizontal scroll maximum
     * and the clamp for m_leftPos.
     */
    protected int m_totalVisibleWidth;

    /**
     * Horizontal scroll offset in pixels; painting subtracts it from x and mouse handling adds it
     * back.
     */
    protected int m_leftPos;

    /**
     * One handler listens to both the data source and the selection manager.
     */
    transient KvTreeBoxHandler m_handler;

    /**
     * Null means getTreeRenderer falls back to the toolkit's renderer on each call.
     */
    private TreeRenderer m_treerenderer;

    protected KvScrollPanel m_scrollPanel;

    /**
     * Last size given to setBounds; both start at -1 so the first setBounds always runs
     * computeNumLines.
     */
    protected int width;

    protected int height;

    /**
     * When false, rows are painted as unselected although the selection manager still records
     * selections.
     */
    protected boolean selectionEnabled;

    /**
     * In input mode 1, keyboard navigation runs only while this is true.
     */
    protected boolean managingFocus;

    protected boolean m_rootVisible;

    public KvTreeBox() {
        this(null);
    }

    /**
     * A null source is replaced by a KvDefaultTreeDataModel built with null, so m_data is never
     * null after construction.
     */
    public KvTreeBox(TreeDataSource treedm) {
        this.width = -1;
        this.height = -1;
        this.selectionEnabled = true;
        this.managingFocus = false;
        this.m_rootVisible = true;
        m_scrollPanel = createScrollPanel(this);

        setFocusingEnabled(true);

        TreeDataSource tds = treedm;

        if (tds == null) {
            tds = new KvDefaultTreeDataModel(null);
        }

        // The handler must exist before it is registered as a listener on the data source and the
        // selection manager.
        m_handler = new KvTreeBoxHandler(this);
        m_data = tds;
        tds.addDataSourceListener(m_handler);

        m_sel = new DefaultSelectionManager();
        m_sel.addSelectionListener(m_handler);

        m_treeutils = new TreeNodeUtils(this);
        m_collapsed = new NSHashSet();
        m_numPrefRows = 7;
        m_data2item = KvToolkit.getRenderingToolkit().getDefaultDataRender();
        // Set to -1 so that the getMaxDepth call below computes the depth instead of returning a
        // stale value.
        m_maxDepth = -1;
        
        // All initial measurements walk the tree, so they are taken under the read lock and the
        // lock is released even if one of them throws.
        m_data.readBegin();
        try {
            m_topOfList = tds.getRoot();
            m_topRow = 0;
            m_leftPos = 0;
            m_maxDataBox = getMaxDataRendererSize(this);
            m_maxDepth = getMaxDepth();
            m_totalVisibleNodes = m_treeutils.getVisibleNodeCount(m_topOfList);
            // m_rootVisible was set true above, so at construction the count includes the root
            // row.
            if (!m_rootVisible)
                m_totalVisibleNodes--;
        } finally {
            m_data.readFinish();
        }
        // No rows count as visible until the first setBounds calls computeNumLines.
        m_numVisible = 0;
        m_extraRow = false;
        enableEvents(28L);
    }
    
    protected KvScrollPanel createScrollPanel(Component component) {
        return new KvScrollPanel(component);
    }

    /**
     * Vertical bars are measured in rows and horizontal bars in pixels; for example, with 40
     * visible nodes and 10 rows on screen the vertical bar gets value m_topRow, maximum 40,
     * visible amount 10 and block step 9, and with 500 px of content in a 300 px box the
     * horizontal bar gets visible amount 300 and block step 295.
     */
    public void adjustmentConfigurationNeeded(boolean vertical, Adjustable adjustable) {
        int minimum = 0;
        int visibleAmount = 0;
        int maximum = 0;
        int value = 0;
        int unitIncrement = 1;
        int blockIncrement = 1;
        if (m_data != null) {
            if (vertical) {
                value = m_topRow;
                maximum = m_totalVisibleNodes;
                visibleAmount = Math.min(m_numVisible, maximum);
                blockIncrement = Math.max(m_numVisible - 1, 1);
            } else {
                value = m_leftPos;
                maximum = m_totalVisibleWidth;
                visibleAmount = Math.min(getSize().width, maximum);
                blockIncrement = Math.max(visibleAmount - 5, 5);
                unitIncrement = KvConstants.DEF_TREE_ROW_H;
            }
        }
        adjustable.setUnitIncrement(unitIncrement);
        adjustable.setBlockIncrement(blockIncrement);
        // AdjustableDef takes all four values in one call; other Adjustables get the range set
        // before the value, so the value is applied against the new range.
        if (adjustable instanceof AdjustableDef) {
            ((AdjustableDef) adjustable).setValues(value, visibleAmount, minimum, maximum);
        } else {
            adjustable.setMinimum(minimum);
            adjustable.setMaximum(maximum);
            adjustable.setVisibleAmount(visibleAmount);
            adjustable.setValue(value);
        }
    }

    /**
     * A vertical move stores the new row index and finds its node by stepping forward from the
     * first row; for example, value 3 with the root shown steps root, then three next visible
     * nodes. A horizontal move only stores the pixel offset.
     */
    public void adjustmentValueChanged(boolean vertical, AdjustmentEvent adjustmentevent) {
        if (m_data != null) {
            if (vertical) {
                int topRow = m_topRow = adjustmentevent.getValue();
                
                m_data.readBegin();
                try {
                    TreeNode treenode = null;
                    TreeNode start = m_data.getRoot();
                    if (!m_rootVisible && start != null)
                        start = start.getFirstChild();
                    for (treenode = start; topRow > 0 && treenode != null; topRow--) {
                        treenode = m_treeutils.getNextVisibleNode(treenode);
                    }
                    // If the walk runs off the end of the tree, the view falls back to the root at
                    // row 0.
                    if (treenode == null) {
                        treenode = m_data.getRoot();
                        m_topRow = 0;
                    }
                    m_topOfList = treenode;
                } finally {
                    m_data.readFinish();
                }
            } else {
                m_leftPos = adjustmentevent.getValue();
            }
            repaint();
        }
    }

    /**
     * Does nothing until rows have a non-zero size. If the last row was showing before the resize,
     * the view stays anchored to the bottom: with 50 nodes, top row 40 and 10 rows, growing to 15
     * rows moves the top to row 35 and walks 35 steps to find its node.
     */
    void computeNumLines(int width, int height) {
        Dimension dimension = getMaxDataRendererSize(this);
        if (dimension.width > 0 && dimension.height > 0) {
            boolean wasAtEnd = m_totalVisibleNodes <= m_topRow + m_numVisible;
            m_numVisible = height / dimension.height;
            m_extraRow = true;
            // Get back down if necessary
            if (wasAtEnd && m_topRow != m_totalVisibleNodes - m_numVisible) {
                m_topRow = m_totalVisibleNodes - m_numVisible;
                // Fewer nodes than rows, for example 8 nodes in 10 rows, gives a negative top, so
                // the view starts at the top of the tree.
                if (m_topRow < 0) {
                    m_topRow = 0;
                    m_topOfList = m_data.getRoot();
                    if (!m_rootVisible && m_topOfList != null) {
                        m_topOfList = m_topOfList.getFirstChild();
                        m_topRow = 1;
                    }
                } else {
                    m_data.readBegin();
                    try {
                        int k = m_topRow;
                        TreeNode treenode = null;
                        TreeNode start = m_data.getRoot();
                        if (!m_rootVisible && start != null)
                            start = start.getFirstChild();
                        for (treenode = start; k > 0 && treenode != null; k--) {
                            treenode = m_treeutils.getNextVisibleNode(treenode);
                        }
                        if (treenode == null) {
                            treenode = m_data.getRoot();
                            if (!m_rootVisible && treenode != null) {
                                treenode = treenode.getFirstChild();
                                m_topRow = 1;
                            } else
                                m_topRow = 0;
                        }
                        m_topOfList = treenode;
                    } finally {
                        m_data.readFinish();
                    }
                }
            }
            // Keeps the right edge inside the content; for example, content width 400, box width
            // 300 and offset 150 give a new offset of 100, and any negative result becomes 0.
            if (m_leftPos + width > m_totalVisibleWidth) {
                m_leftPos = m_totalVisibleWidth - width;
                if (m_leftPos < 0)
                    m_leftPos = 0;
            }
            // Makes the scroll panel read the new ranges back through
            // adjustmentConfigurationNeeded.
            m_scrollPanel.updateAdjustement();
        }
    }

    /**
     * Clears the whole selection; the node argument is not used.
     */
    public void deselectAllNodes(TreeNode treenode) {
        m_data.readBegin();
        try {
            m_sel.deselectAll();
        } finally {
            m_data.readFinish();
        }
    }

    /**
     * Deselects only a node whose root is this box's current root, so nodes from another tree are
     * ignored.
     */
    public void deselectNode(TreeNode treenode) {
    	m_data.readBegin();
    	try {
    		TreeNode root = m_data.getRoot();
    		if (TreeNodeUtils.getRootOf(treenode) == root)
    			m_sel.deselect(treenode, true);
    	} finally {
    		m_data.readFinish();
    	}
  }
    
    /**
     * Exposes the inherited fireItemEvent to other classes in this package.
     */
    void fireItemEventCall(Object item, boolean selected) {
        fireItemEvent(item, selected);
    }

    public DataRenderer getDataRenderer() {
        return m_data2item;
    }

    /**
     * Walks every node with getNextNode and measures the preferred width of its rendered item,
     * skipping nodes with no item; one Dimension is reused across items. The height is always the
     * fixed tree row height, and the result is cached whatever component is passed.
     */
    protected Dimension getMaxDataRendererSize(Component component) {
        if (!maxDataBoxValid) {
            maxDataBoxValid = true;
            m_maxDataBox.width = 0;
            m_maxDataBox.height = KvConstants.DEF_TREE_ROW_H;
            TreeNode treenode = m_data.getRoot();
            Dimension dimension = new Dimension();
            for (; treenode != null; treenode = m_treeutils.getNextNode(treenode, true, false)) {
                 Item item = m_data2item.getItemForData(treenode.getRenderableData());
                 if (item != null) {
                    dimension = item.getPreferredSize(component, false, dimension);
                    if (dimension.width > m_maxDataBox.width)
                        m_maxDataBox.width = dimension.width;
                }
            }
        }
        return m_maxDataBox;
    }

    /**
     * Clearing the cache here makes any relayout, including setCollapsed, measure items again.
     */
    public void invalidate() {
        maxDataBoxValid = false;
        super.invalidate();
    }

    /**
     * Computed once and cached; an empty tree gives 0.
     */
    int getMaxDepth() {
        if (m_maxDepth < 0) {
            TreeNode treenode = m_data.getRoot();
            m_maxDepth = treenode != null ? getDepth(treenode) : 0;
        }
        return m_maxDepth;
    }

    /**
     * Counts expanded levels below a node: a leaf or a collapsed node gives 0. For root to child A
     * to grandchild B, B gives 0, A gives 1 and the root gives max(1, 1 + 1) = 2. The recursion
     * goes as deep as the tree.
     */
    int getDepth(TreeNode treenode) {
        int i = 0;
        if (isCollapsed(treenode) || treenode.getFirstChild() == null)
            return i;
        i = 1;
        for (treenode = treenode.getFirstChild(); treenode != null; treenode = treenode.getNextSibling()) {
            int j = getDepth(treenode) + 1;
            if (i < j)
                i = j;
        }

        return i;
    }

    /**
     * Same cached measurement as getMaxDataRendererSize, taken under the read lock.
     */
    public Dimension getMaxNodeSize(Component component) {
        Dimension dimension = null;
        m_data.readBegin();
        try {
            dimension = getMaxDataRendererSize(component);
        } finally {
            m_data.readFinish();
        }
        return dimension;
    }

    /**
     * Width is the widest item plus one indent per level and one more, for example 120 + (2 + 1) ×
     * 16 = 168; height is row height times visible rows. The width is also stored as the
     * horizontal scroll maximum.
     */
    public Dimension getPreferredSize() {
        Dimension dimension = new Dimension(0, 0);
        m_data.readBegin();
        try {
            m_maxDataBox = getMaxDataRendererSize(this);
            TreeRenderer treerenderer = getTreeRenderer();
            m_totalVisibleWidth = m_maxDataBox.width + (getMaxDepth() + 1) * treerenderer.getTreeIndentWidth(this);
            dimension.width = m_totalVisibleWidth;
            dimension.height = m_maxDataBox.height * m_totalVisibleNodes;
        } finally {
            m_data.readFinish();
        }
        return dimension;
    }

    /**
     * When collapsing is disabled an extra bit is added to the inherited flags; these flags reach
     * the tree renderer through inMarker and drawMarker.
     */
    protected long getRenderFlags() {
        long flags = super.getRenderFlags();
        if (m_collapsed == null)
            flags |= 0x20000L;
        return flags;
    }

    public Object[] getSelectedObjects() {
        Object[] selected = null;
        m_data.readBegin();
        try {
            selected = m_sel.getSelectedObjects();
        } finally {
            m_data.readFinish();
        }
        return selected;
    }

    /**
     * Returns the selection manager itself, so the caller sees later changes.
     */
    public SelectionState getSelectionState() {
        return m_sel;
    }

    public void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
    }

    public TreeDataSource getTreeDataSource() {
        return m_data;
    }

    public TreeRenderer getTreeRenderer() {
        TreeRenderer treerenderer = m_treerenderer;
        if (treerenderer == null)
            treerenderer = KvToolkit.getRenderingToolkit().getTreeRenderer();
        return treerenderer;
    }

    /**
     * Returns false for a null node and whenever collapsing is disabled.
     */
    public boolean isCollapsed(TreeNode treenode) {
        boolean collapsed = false;
        if (m_collapsed != null && treenode != null)
            collapsed = m_collapsed.contains(treenode);
        return collapsed;
    }

    /**
     * Holds the write lock because the collapse cases call setCollapsed, which reports through
     * m_data.nodeModified. The selection itself changes only after the lock is released.
     */
    private void keyPressedDo(KeyEvent keyevent) {
        boolean moved = false;
        InputMap inputmap = KEConfig.getInputMap();
        boolean consumed = true;
        TreeNode treenode = null;
        m_data.writeBegin();
        try {
            // Navigation starts from the selected object, which is cast to a TreeNode; with
            // nothing selected it is null.
            treenode = (TreeNode) m_sel.getSelectedObject();
            TreeNode root = m_data.getRoot();
            // One page is the number of whole rows on screen.
            int i = m_numVisible;
            switch (inputmap.getKeyMapping(keyevent, InputMap.MASK_NAVIGATE)) {
            case InputMap.M_NAV_LEFT:
                if (treenode != null && !isCollapsed(treenode))
                    setCollapsed(treenode, true);
                break;
            case InputMap.M_NAV_RIGHT:
                // With nothing selected isCollapsed returns false, so this key then does nothing.
                if (isCollapsed(treenode))
                    setCollapsed(treenode, false);
                break;
            // With nothing selected, up and down both go to the root; at the root, up stays put.
            case InputMap.M_NAV_UP:
                if (treenode == null) {
                    treenode = root;
                    moved = true;
                } else if (treenode != root) {
                    treenode = m_treeutils.getPrevVisibleNode(treenode);
                    moved = true;
                }
                break;
            case InputMap.M_NAV_DOWN:
                if (treenode == null) {
                    treenode = root;
                    moved = true;
                } else {
                    TreeNode next = m_treeutils.getNextVisibleNode(treenode);
                    if (next != null) {
                        treenode = next;
                        moved = true;
                    }
                }
                break;
            case InputMap.M_NAV_PAGEUP:
                {
                    // move up by one page of visible rows
                    TreeNode target = treenode;
                    // target ends on the last non-null node visited, so the walk stops at the
                    // first node if the page runs past it. For example, with 5 rows and row 7
                    // selected, the cursor visits rows 7, 6, 5, 4 and 3, and the selection moves
                    // to row 3.
                    for (TreeNode cursor = target; cursor != null && i > 0; cursor = m_treeutils.getPrevVisibleNode(cursor), i--) {
                        target = cursor;
                    }
                    treenode = target;
                    moved = true;
                    break;
                }
            case InputMap.M_NAV_PAGEDOWN:
                {
                    // move down by one page of visible rows
                    TreeNode target = treenode;
                    // Same walk as page up, going forward; with nothing selected, target stays
                    // null and the selection does not change below.
                    for (TreeNode cursor = target; cursor != null && i > 0; cursor = m_treeutils.getNextVisibleNode(cursor), i--) {
                        target = cursor;
                    }
                    treenode = target;
                    moved = true;
                    break;
                }
            case InputMap.M_NAV_GOTO_FIRST:
                if (treenode != root) {
                    treenode = root;
                    moved = true;
                }
                break;
            case InputMap.M_NAV_GOTO_LAST:
                // Jumps to the last leaf under the root unless the selected node already is that
                // leaf.
                if (!m_treeutils.isLastLeafNode(treenode, false)) {
                    treenode = m_treeutils.getLastLeafChild(root, false);
                    moved = true;
                }
                break;
            default:
                // Unmapped keys are left unconsumed for the superclass and other listeners.
                consumed = false;
                break;
            }
        } finally {
            m_data.writeFinish();
        }
        // Single selection: the old selection is cleared before the new node is selected. A mapped
        // key is consumed even if nothing moved.
        if (moved && treenode != null && isNodeSelectable(treenode)) {
            m_sel.deselectAll();
            m_sel.select(treenode);
        }
        if (consumed)
            keyevent.consume();
    }
    
    /**
     * Takes focus first so that keys after the click come here. x is shifted into content
     * coordinates; y needs no shift because rows count from m_topOfList.
     */
    private void mousePressedDo(MouseEvent mouseevent) {
        requestFocus();
        Dimension dimension = getMaxDataRendererSize(this);
        if (m_data != null && dimension != null && dimension.height > 0) {
            int x = mouseevent.getX() + m_leftPos;
            int y = mouseevent.getY();
            long flags = getRenderFlags();
            m_data.readBegin();
            try {
                int row = y / dimension.height;
                TreeNode treenode = getNodeAt(y);
                TreeNode root = m_data.getRoot();
                if (treenode != null) {
                    if (treenode != root && treenode.getFirstChild() != null) {
                        TreeRenderer treerenderer = getTreeRenderer();
                        // The marker area covers the indent left of the node text plus one row
                        // height, for example depth 3, indent 16 and row 18 give 2 × 16 + 18 = 50
                        // px.
                        int markerWidth = (TreeNodeUtils.getDepth(treenode) - 1) * treerenderer.getTreeIndentWidth(this) + dimension.height;
                        Rectangle rectangle = new Rectangle(0, row * dimension.height, markerWidth, dimension.height);
                        // A click on the marker toggles the node and clears treenode, so the same
                        // click does not also change the selection.
                        if (treerenderer.inMarker(rectangle, x, y, flags, this)) {
                            setCollapsed(treenode, !isCollapsed(treenode));
                            treenode = null;
                        }
                    }
                    // A plain click clears the selection and selects the node; a click with
                    // Control held adds the node, or removes it if it was selected.
                    if (treenode != null && isNodeSelectable(treenode)) {
                        boolean controlDown = mouseevent.isControlDown();
                        if (!controlDown)
                            m_sel.deselectAll();
                        boolean wasSelected = m_sel.isSelected(treenode);
                        if (wasSelected) {
                            if (controlDown)
                                m_sel.deselect(treenode, true);
                        } else {
                            m_sel.select(treenode);
                        }
                    }
                } else {
                    // A click below the last row calls the deselect hook, which is empty here.
                    deselect();
                }
            } finally {
                m_data.readFinish();
            }
        }
    }

    /**
     * Maps a y position to a node by dividing by the row height and stepping forward from
     * m_topOfList, for example y 40 with 18 px rows gives row 2. When the root is hidden but is
     * still the top node, one extra step skips it. Returns null below the last node.
     */
    protected TreeNode getNodeAt(int y) {
        Dimension dimension = getMaxDataRendererSize(this);
        int row = y / dimension.height;
        TreeNode treenode = m_topOfList;
        int k = row;
        TreeNode root = m_data.getRoot();
        if (!m_rootVisible && treenode == root)
            k++;
        for (; k > 0 && treenode != null; k--) {
            treenode = m_treeutils.getNextVisibleNode(treenode);
        }

        return treenode;
    }

    /**
     * Hook for subclasses, called by a click on empty space; does nothing here.
     */
    protected void deselect() {
    }

    public void paint(Graphics g) {
        super.paint(g);
        paintComp(g);
    }

    /**
     * Printing draws only the tree rows, without super.paint.
     */
    public void print(Graphics graphics) {
        paintComp(graphics);
    }
    
    /**
     * Paints nothing until some item has a non-zero width. Each row is drawn from m_topOfList
     * downward, and the loop stops after the visible rows or at the end of the tree.
     */
    protected void paintComp(Graphics g) {
        Dimension dimension = getMaxDataRendererSize(this);
        if (m_data == null || dimension.width <= 0 || dimension.height <= 0)
            return;
        ESystem.updateGraphics(g, this);
        TreeRenderer treerenderer = getTreeRenderer();
        Rectangle clipBounds = g.getClipBounds();
        
        // Fills the clip area with the table background before drawing rows.
        g.setColor(KvConstants.DEF_TABLE_BACKGROUND_COL);
        g.fillRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
      
        int depth = dimension.height;
        Dimension dimension1 = getSize();
        // This flag only chooses how the selection bar and selected text look.
        boolean focused = KvConstants.ALWAYS_DRAW_SELECTED ? true : super.hasFocus();
        TreeNode treenode = m_topOfList;
        int numVisible = m_numVisible;
        if (m_extraRow)
            numVisible++;
        long renderFlags = getRenderFlags();
        Color foregroundColor = getForeground();
        if (foregroundColor == null)
            foregroundColor = Color.black;
        Font font = getFont();
        if (font != null)
            g.setFont(font);
        
        int indentWidth = treerenderer.getTreeIndentWidth(this);
        
        m_data.readBegin();
        try {
        	Dimension itemPrefSize = new Dimension();
        	// y starts at the top and moves down one row per drawn node; x and width are set again
        	// for each node.
        	Rectangle nodeBounds = new Rectangle(0, 0, dimension1.width + m_leftPos, depth);
        	Rectangle markerBounds = null;
        	TreeNode root = m_data.getRoot();
        	int index = 0;
        	while(treenode != null && index < numVisible) {
                Item item = m_data2item.getItemForData(treenode.getRenderableData());
                boolean selected = m_sel.isSelected(treenode);
                if(!selectionEnabled) {
                	selected = false;
                }
                
                // Text starts after one indent per level below the first and one row height for
                // the marker, for example depth 3, indent 16 and 18 px rows give 2 × 16 + 18 = 50;
                // the width reaches the scrolled right edge.
                nodeBounds.x = (TreeNodeUtils.getDepth(treenode) - 1) * indentWidth + depth;
                nodeBounds.width = dimension1.width + m_leftPos - nodeBounds.x;
                
                // Non-root rows get a marker area from the scrolled left edge up to the text
                // start, and collapsed nodes add a flag bit so the renderer can draw them
                // differently.
                if(treenode != root) {
                	if(markerBounds == null) {
                		markerBounds = new Rectangle(0,0,9, depth);
                	}
                	markerBounds.width = nodeBounds.x;
                	markerBounds.height = depth;
                	markerBounds.x = -m_leftPos;
                	markerBounds.y = nodeBounds.y;
                	long markerRenderFlags = renderFlags;
                	if(isCollapsed(treenode)) {
                		markerRenderFlags |= 0x400L;
                	}
                	// For tree-table rows the marker is drawn only while its x lies left of the
                	// first cell's width.
                	if(item instanceof KvTreeTableRowItem) {
                		KvTreeTableRowItem row = (KvTreeTableRowItem) item;
                		if(markerBounds.x < row.getCellWidths(0)) {
		                	treerenderer.drawMarker(g, markerBounds, markerRenderFlags, treenode, this);
		                	//restore clipping in case drawMarker changes it
		                	g.setClip(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
                		}
                	} else {
	                	treerenderer.drawMarker(g, markerBounds, markerRenderFlags, treenode, this);
                	}
                } else {
                	// A hidden root is counted in index but y is not advanced, so the next node
                	// takes the first row.
                	if(!m_rootVisible) {
                		//skip if not root visible
                		index++;
                		nodeBounds.x -= indentWidth + depth;
                		treenode = m_treeutils.getNextVisibleNode(treenode);
                		continue;
                	}
                	// The root has no marker column, so its text moves one row height left of the
                	// formula above and then one indent right before drawing.
                	nodeBounds.x -= depth;
                }
                
                g.setColor(foregroundColor);
                // Items that cannot draw their own selection get a renderer bar sized to the
                // item's preferred size and centred in the row, for example an 18 px row and a 14
                // px item give a 2 px offset; the text colour then switches to the selected
                // colour.
                if(selected && item != null && !item.canDrawSelected()) {
                	if(markerBounds == null) {
                		markerBounds = new Rectangle(0,0,9, depth);
                	}
                	markerBounds.setSize(item.getPreferredSize(this, true, itemPrefSize));
                	markerBounds.x = -m_leftPos + nodeBounds.x;
                	if(treenode == root) {
                		markerBounds.x += indentWidth;
                	}
                	markerBounds.y = nodeBounds.y + (depth - markerBounds.height) / 2;
                	treerenderer.drawSelectionBar(g,markerBounds, focused, this);
                	g.setColor(treerenderer.getSelectedTextColor(focused, this));
                }
                // The scroll offset is applied only while drawing and removed afterwards, so
                // nodeBounds stays in content coordinates.
                nodeBounds.x -= m_leftPos;
                if(treenode == root) {
                	nodeBounds.x += indentWidth;
                }
                if(item != null) {
                	item.drawItem(g, this, nodeBounds, selected);
                	// The clip is restored after each item in case drawItem changed it.
                	g.setClip(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
                }
                nodeBounds.x += m_leftPos;
                nodeBounds.y += depth;
                ++index;
                treenode = m_treeutils.getNextVisibleNode(treenode);
            }
        } finally {
            m_data.readFinish();
        }
    }

    /**
     * A disabled box ignores keys. In mode 1, navigation runs only for unconsumed events of one
     * event id while this box manages focus, with two key codes left to others, and super is
     * always called. In mode 2, only one key code of that id goes to the FocusManager, and super
     * is not called.
     */
    protected void processKeyEvent(KeyEvent keyevent) {
        if (!isEnabled())
            return;
        if (KvConstants.USER_INPUT_MODE == 1) {
            if (!keyevent.isConsumed() && keyevent.getID() == 401 && hasFocusManagement()
                && keyevent.getKeyCode() != 10 && keyevent.getKeyCode() != 27) {
                keyPressedDo(keyevent);
            }
            super.processKeyEvent(keyevent);
        } else if (KvConstants.USER_INPUT_MODE == 2) {
            if (keyevent.getID() == 401 && keyevent.getKeyCode() == 9) {
                FocusManager focusmanager = FocusManager.getManager();
                if (focusmanager != null)
                    focusmanager.processKeyEvent(this, keyevent);
            }
        }
    }

    /**
     * Only one mouse event id starts click handling; every event still reaches super.
     */
    protected void processMouseEvent(MouseEvent mouseevent) {
        if (isEnabled() && mouseevent.getID() == 501)
            mousePressedDo(mouseevent);
        super.processMouseEvent(mouseevent);
    }

    /**
     * Repaints because the selection bar's look depends on focus.
     */
    protected void processFocusEvent(FocusEvent focusevent) {
        super.processFocusEvent(focusevent);
        repaint();
    }

    /**
     * Adds the node to the selection without clearing others, but only if it belongs to this tree
     * and is selectable.
     */
    public void selectNode(TreeNode treenode) {
        m_data.readBegin();
        try {
            TreeNode treenode1 = m_data.getRoot();
            if (TreeNodeUtils.getRootOf(treenode) == treenode1 && isNodeSelectable(treenode))
                m_sel.select(treenode);
        } finally {
            m_data.readFinish();
        }
    }

    /**
     * Rows are recomputed only when the size actually changes; the scroll panel is updated after
     * super.setBounds so it sees the new bounds.
     */
    public void setBounds(int x, int y, int w, int h) {
        if (width != w || height != h) {
            width = w;
            height = h;
            computeNumLines(w, h);
        }
        super.setBounds(x, y, w, h);
        if (m_scrollPanel != null)
            m_scrollPanel.updateAdjustement();
    }

    /**
     * Acts only when the state changes; each change clears the size cache, reports the node to the
     * data source with the collapse flag and repaints. Does nothing while collapsing is disabled.
     */
    public void setCollapsed(TreeNode treenode, boolean collapsed) {
        if (m_collapsed != null)
            if (m_collapsed.contains(treenode)) {
                if (!collapsed) {
                    m_collapsed.remove(treenode);
                    invalidate();
                    m_data.nodeModified(treenode, TreeDataSource.TREE_COLLAPSE_FLAG);
                    repaint();
                }
            } else if (collapsed) {
                m_collapsed.add(treenode);
                invalidate();
                m_data.nodeModified(treenode, TreeDataSource.TREE_COLLAPSE_FLAG);
                repaint();
            }
    }

    /**
     * A null or unchanged renderer is ignored; otherwise the handler treats it as a full contents
     * change.
     */
    public void setDataRenderer(DataRenderer datarenderer) {
        if (datarenderer != null && datarenderer != m_data2item) {
            m_data2item = datarenderer;
            m_handler.contentsChanged(-1, m_data);
        }
    }

    /**
     * Keeps no setting; returns true only when single selection is requested.
     */
    public boolean setMultipleSelect(boolean multiple) {
        return !multiple;
    }

    /**
     * Disabling discards the set so every node counts as expanded; enabling starts with nothing
     * collapsed.
     */
    void setNodeCollapseEnabled(boolean enabled) {
        boolean wasEnabled = m_collapsed != null;
        if (wasEnabled != enabled)
            if (wasEnabled) {
                m_collapsed.clear();
                m_collapsed = null;
            } else {
                m_collapsed = new NSHashSet();
            }
    }

    /**
     * Counts of zero or less are ignored.
     */
    public void setPreferredRowCount(int i) {
        if (i > 0)
            m_numPrefRows = i;
    }

    /**
     * Returns the replaced source, or null when the argument is null or already in use. The
     * listener leaves the old source before the swap. Under the new source's lock, collapse state,
     * scroll offset, top row and selection are reset, and then the handler rebuilds from the new
     * contents.
     */
    public TreeDataSource setTreeDataSource(TreeDataSource treedatasource) {
        TreeDataSource treedatasource1 = null;
        if (treedatasource != null && treedatasource != m_data) {
            treedatasource1 = m_data;
            treedatasource1.removeDataSourceListener(m_handler);
            m_data = treedatasource;
            m_data.readBegin();
            try {
                if (m_collapsed != null)
                    m_collapsed.clear();
                m_leftPos = 0;
                m_data.addDataSourceListener(m_handler);
                m_topOfList = m_data.getRoot();
                if (!m_rootVisible && m_topOfList != null) {
                    m_topOfList = m_topOfList.getFirstChild();
                    m_topRow = 1;
                } else
                    m_topRow = 0;
                m_sel.deselectAll();
                m_handler.contentsChanged(-1, m_data);
            } finally {
                m_data.readFinish();
            }
        }
        return treedatasource1;
    }

    /**
     * A null renderer makes getTreeRenderer fall back to the toolkit default.
     */
    public void setTreeRenderer(TreeRenderer treerenderer) {
        if (m_treerenderer != treerenderer)
            m_treerenderer = treerenderer;
    }

    /**
     * Hook for subclasses; here every node is selectable, for keys, clicks and selectNode.
     */
    protected boolean isNodeSelectable(TreeNode treenode) {
        return true;
    }

    /**
     * Turns keyboard navigation on for input mode 1 and repaints.
     */
    public boolean assignFocusManagement() {
        managingFocus = true;
        repaint();
        return true;
    }

    /**
     * Turns keyboard navigation off for input mode 1 and repaints.
     */
    public boolean releaseFocusManagement() {
        managingFocus = false;
        repaint();
        return true;
    }

    public boolean hasFocusManagement() {
        return managingFocus;
    }

    public boolean isFocusManagementDisabled() {
        return false;
    }

    public KvScrollPanel getScrollPanel() {
        return m_scrollPanel;
    }

    public boolean isRootVisible() {
        return m_rootVisible;
    }

    /**
     * Stores the flag only; the top row, top node and row count keep their values until they are
     * next computed.
     */
    public void setRootVisible(boolean m_rootVisible) {
        this.m_rootVisible = m_rootVisible;
    }

    /**
     * Drops any collapsed entry for removed data so the set does not keep it.
     */
    protected void handleNodeRemoved(Object affectedData) {
        if (m_collapsed != null)
            m_collapsed.remove(affectedData);
    }
}
