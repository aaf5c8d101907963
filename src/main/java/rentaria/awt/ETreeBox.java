package rentaria.awt;

import rentaria.awt.config.InputMap;
import rentaria.awt.config.KEConfig;
import rentaria.awt.config.Renderer;
import rentaria.awt.config.TreeRenderer;
import rentaria.awt.guidef.ItemSelectorDef;
import rentaria.awt.item.Item;
import rentaria.datasource.DataRenderer;
import rentaria.datasource.DefaultDataRenderer;
import rentaria.datasource.selection.DefaultSelectionManager;
import rentaria.datasource.selection.SelectionManager;
import rentaria.datasource.selection.SelectionState;
import rentaria.datasource.tree.DefaultTreeDataSource;
import rentaria.datasource.tree.TreeController;
import rentaria.datasource.tree.TreeDataSource;
import rentaria.datasource.tree.TreeNode;
import rentaria.datasource.tree.TreeNodeUtils;
import rentaria.util.NSHashSet;

import java.awt.AWTEvent;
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
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * ETreeBox presents a hierarchical {@link
 * rentaria.datasource.tree.TreeDataSource TreeDataSource} as an AWT
 * control element. By default it uses a <code>DefaultTreeDataSource</code>.
 * <P>
 * The convenience routines for tree nodes are contained in the {@link
 * rentaria.datasource.tree.TreeNodeUtils TreeNodeUtils} class.
 * <P>
 * Currently this component only allows single selection.
 */

public class ETreeBox extends ItemSelectorDef implements EScrollingControl, TreeController
{
    TreeDataSource m_data;
    SelectionManager m_sel;
    TreeNodeUtils m_treeutils;
    DataRenderer m_data2item;

    // TreeNode objects which are collapsed
    NSHashSet m_collapsed;    // null if node collapsing is disabled
    EScrollingSupportPanel m_scrollsupport;
    TreeNode m_topOfList; // first visible TreeNode -- "paintNode" in paint()
    // these are computed from the bounding rectangle
    int m_numVisible;
    boolean m_extraRow;
    int m_numPrefRows;
    Dimension m_maxDataBox; // maximum space of data renderers
    int m_maxDepth;

    int m_totalVisibleNodes;
    transient TreeBoxHandler m_handler;
    private TreeRenderer m_treerenderer;

    public ETreeBox()
    {
	this(null);
    } /* ETreeBox constructor */
    
    public ETreeBox(TreeDataSource data)
    {
	super();
	
	if (data == null)
	    data = new DefaultTreeDataSource(null);
	
	m_handler = new TreeBoxHandler(this);
	m_data = data;
	m_data.addDataSourceListener(m_handler);
	m_sel = new DefaultSelectionManager();
	m_sel.addSelectionListener(m_handler);
	m_treeutils = new TreeNodeUtils(this);
	
	m_collapsed = new NSHashSet();
	m_numPrefRows = 7;
	m_data2item = new DefaultDataRenderer();
	// -1 marks the depth as not yet computed, so the getMaxDepth call below walks the tree instead
	// of returning the cached value.
	m_maxDepth = -1;
	m_data.readBegin();
	m_topOfList = m_data.getRoot();
	m_maxDataBox = getMaxDataRendererSize(this);
	m_maxDepth = getMaxDepth();
	m_totalVisibleNodes = m_treeutils.getVisibleNodeCount(m_topOfList);
	m_data.readFinish();
	
	m_numVisible = 0;
	m_extraRow = false;
	
	enableEvents(AWTEvent.MOUSE_EVENT_MASK|
		     AWTEvent.KEY_EVENT_MASK|AWTEvent.FOCUS_EVENT_MASK);
    } /* ETreeBox constructor */
    
    /**
     * m_collapsed being null is the disabled state. In that state isCollapsed is always false,
     * setCollapsed does nothing, and the render flags say so.
     */
    void setNodeCollapseEnabled(boolean enabled)
    {
	// current state
	boolean cur = (m_collapsed != null);
	
	if (cur != enabled) {
	    if (cur) {
		// disabling: forget all collapsed nodes
		m_collapsed.clear();
		m_collapsed = null;
	    }
	    else {
		m_collapsed = new NSHashSet();
	    }
	}

    } /* setNodeCollapseEnabled() */
    
    public final void setTreeRenderer(TreeRenderer treerenderer)
    {
	if (m_treerenderer != treerenderer)
	    m_treerenderer = treerenderer;
    }
    
    public final TreeRenderer getTreeRenderer()
    {
	TreeRenderer renderer = m_treerenderer;
	if (renderer == null)
	    renderer = KEConfig.getRenderingToolkit().getTreeRenderer();
	
	return renderer;
    }
    
    /**
     *  Get the selected renderable objects.
     *  @return The selected objects.
    */
    public Object[] getSelectedObjects()
    {
	Object[] dat;
	
	// The read lock is held while copying the selection. The finally block releases it even if the
	// copy throws.
	m_data.readBegin();
	try {
	    dat = m_sel.getSelectedObjects();
	} finally {
	    m_data.readFinish();
	}	
	
	return dat;
    }

    /**
     * Get the TreeDataSource.
     * @return The tree data source.
    */
    public TreeDataSource getTreeDataSource()
    {
	return m_data;
    }

    /*
    Set the TreeDataSource.

    A new data source causes the selection to be cleared.
    @param ds The data source which must not be null or ETreeBox.getTreeDataSource.
    @return The old data source or null if ds was null or contained the
    same object that was already set.
    */
    public TreeDataSource setTreeDataSource(TreeDataSource ds)
    {
	TreeDataSource ret = null;

	// A null or unchanged source is ignored and null is returned. Otherwise the listener moves to
	// the new source before the contents refresh, and the selection is cleared.
	if (ds != null && ds != m_data) {
	    // remove our listener from the old data source
	    ret = m_data;
	    m_data.removeDataSourceListener(m_handler);
	    // set our new data source
	    m_data = ds;
	    m_data.addDataSourceListener(m_handler);
	    // get the root
	    m_topOfList = m_data.getRoot();
	    
	    // inform the handler of the new world order
	    m_handler.contentsChanged(-1,
				      m_data);
	    
	    m_sel.deselectAll();
	}

	return ret;
    }

    // renderer is a Rendering Proxy
    public DataRenderer getDataRenderer()
    {
	return m_data2item;
    }

    public void setDataRenderer(DataRenderer ren)
    {
	// A null or unchanged renderer is ignored. A new one forces a full contents refresh.
	if (ren != null && ren != m_data2item) {
	    m_data2item = ren;
	    m_handler.contentsChanged(-1,
				      m_data);
	}
    }

    /**
     *  Set the preferred number of rows. This can only be set to be
     *  larger than 0.
     *
     *@param rows The new number of rows to be preferred by this list.
    */
    public void setPreferredRowCount(int rows)
    {
	// Zero and negative counts are ignored.
	if (rows > 0)
	    m_numPrefRows = rows;
    }

    /**
     * Return the preferred size of this ETreeBox. This is computed
     * based on the preferred size of each node and the maximum depth
     * of the leaf nodes, along with the number of preferred rows.
     * <P>
     * @see #setPreferredRowCount
     * @return The preferred dimension of this Tree Box.
    */
    public Dimension getPreferredSize()
    {
	Dimension dim = new Dimension(0, 0);
	
	m_data.readBegin();
	m_maxDataBox = getMaxDataRendererSize(this);
	int eachIndent; // size in pixels of each indent
	Component comp = this;
	TreeRenderer rend = getTreeRenderer();
	
	eachIndent = rend.getTreeIndentWidth(comp);
	// For example, 80-pixel-wide data, a depth of 3 and a 16-pixel indent give a width of 128.
	// 20-pixel rows and 7 preferred rows give a height of 140.
	dim.width = m_maxDataBox.width + getMaxDepth()*eachIndent;
	dim.height = m_maxDataBox.height * m_numPrefRows;

	m_data.readFinish();
	return dim;
    }

    // compute the number of visible lines
    // invoked from setBounds()
    void computeNumLines(int tballhite)
    {
	Dimension d = m_maxDataBox;

	// With an empty box the row counts keep their old values, which also avoids dividing by zero.
	if (d.width > 0 && d.height > 0) {
	    // For example, a height of 110 with 30-pixel rows gives 3 full rows; the remainder of 20
	    // exceeds 15, so one partly visible extra row is also drawn.
	    m_numVisible = tballhite / d.height;
	    // if there is more that 50% of a row peeking in, then extra
	    m_extraRow = ((tballhite % d.height) > (d.height/2));
	}
    }

    public void setBounds(int x, int y, int w, int h)
    {
	Dimension d = m_maxDataBox;

	// The size is recomputed only while it is still empty, for example when no data was present
	// earlier.
	if (d.width == 0 || d.height == 0) {
	    m_data.readBegin();
	    m_maxDataBox = getMaxDataRendererSize(this);
	    m_data.readFinish();
	}

	// Row counts are updated before the superclass applies the new bounds.
	computeNumLines(h);
	super.setBounds(x, y, w, h);
    }

    public void paint(Graphics g)
    {
	super.paint(g);

	Dimension d = m_maxDataBox;

	// nothing to paint if either of these are zero
	if (d.width <= 0 || d.height <= 0) {
	    return;
	}

	ESystem.updateGraphics(g, this);
	TreeRenderer rend = getTreeRenderer();
	Rectangle clip = g.getClipBounds();

	int itemHeight = d.height;
	Dimension us = getSize ();

	boolean paintFocus = hasFocus();
	TreeNode paintNode = m_topOfList;
	int numVisible = m_numVisible;
	int numRow = 0;
	long flags;
	if (m_extraRow)
	    numVisible++;

	flags = getRenderFlags();

	Color fgcolor = getForeground();
	if (fgcolor == null)
	    fgcolor = Color.black;

	Font renderfont = getFont();
	if (renderfont != null) {
	    g.setFont(renderfont);
	}

	int eachIndent; // size in pixels of each indent
	Component comp = this;
	
	eachIndent = rend.getTreeIndentWidth(comp);
	
	m_data.writeBegin();

	Dimension gd = new Dimension();
	Rectangle doit = new Rectangle(0 , 0, us.width, itemHeight);
	TreeNode root = m_data.getRoot();
	Rectangle mark = null;
	
	// only paint the number of rows that we expect to
	for (; paintNode != null && numRow < numVisible; numRow++,
		 paintNode = m_treeutils.getNextNode(paintNode, true, false)) {
	    
	    Object obj = paintNode.getRenderableData();
	    Item item = m_data2item.getItemForData(obj);
	    boolean drawSelected = m_sel.isSelected(paintNode);
	    
	    // get the depth for the horizontal indent
	    int depth = TreeNodeUtils.getDepth(paintNode);
	    
	    // For example, depth 2 with a 16-pixel indent starts the item at x = 32, and it gets the
	    // rest of the width.
	    doit.x = depth*eachIndent;
	    doit.width = us.width - doit.x;
	    
	    // make sure that we don't paint any markers for the root node
	    if (paintNode != root) {
		if (mark == null)
		    mark = new Rectangle(0,0,9,itemHeight);
		// draw the marker collapse/expand indicators
		mark.width = doit.x;
		mark.height = itemHeight;
		mark.x = 0;
		mark.y = doit.y;
		
		// setup the state of this marker
		long markerFlags = flags;
		if (isCollapsed(paintNode))
		    markerFlags |= Renderer.TREE_NODE_COLLAPSED; // collapsed marker flag
		
		// now finally draw the marker
		rend.drawMarker(g, mark, markerFlags, paintNode, comp);
	    }
	    
	    // use the foreground color unless it's selected...
	    
	    g.setColor(fgcolor);
	    
	    // if the item is selected, draw the selection tracker around
	    // the item itself...
	    if (drawSelected && item.canDrawSelected() == false) {
		// this is not the active selection if it's not the 
		// focused component
		if (mark == null)
		    mark = new Rectangle(0, 0, 9, itemHeight);
		
		mark.setSize(item.getPreferredSize(this, true, gd));
		mark.x = doit.x;
		// Vertically centred. For example, a 14-pixel item in a 20-pixel row is offset by 3.
		mark.y = doit.y + (itemHeight-mark.height)/2;
		rend.drawSelectionBar(g, mark,
				      paintFocus, comp);
		g.setColor(rend.getSelectedTextColor(paintFocus, comp));
	    }
	    
	    item.drawItem(g, this, doit, drawSelected);
	    
	    // next line on the axis
	    doit.y += itemHeight;
	}
	
	m_data.writeFinish();
    } /* paint() */
    
    /**
     * Returns the maximum node size.
     * @return The maximum dimensions of the nodes.
     * @see #setBounds
     */
    public Dimension getMaxNodeSize(Component ref)
    {
	Dimension dim;

	m_data.readBegin();
	try {
	    dim = getMaxDataRendererSize(ref);
	} finally {
	    m_data.readFinish();
	}

	return dim;
    }

    /**
     * Width and height are maximised independently, so the result may pair one node's width with
     * another node's height. An empty tree yields 0 x 0, and paint then draws nothing. Callers
     * hold a lock on m_data.
     */
    Dimension getMaxDataRendererSize(Component com)
    {
	TreeNode paintNode = m_data.getRoot();
	Dimension tallest = new Dimension(0,0);
	Dimension gd = new Dimension();
	Item item;
	Object obj;
	
	// ok, we have to figure this out for ourselves...
	for (;paintNode != null;
	     paintNode = m_treeutils.getNextNode(paintNode, true, true)) {
	    
	    obj = paintNode.getRenderableData();
	    item = m_data2item.getItemForData(obj);
	    // gd is reused as the output buffer to avoid one allocation per node.
	    gd = item.getPreferredSize(com, false, gd);
	    if (gd.width > tallest.width)
		tallest.width = gd.width;
	    if (gd.height > tallest.height)
		tallest.height = gd.height;
	}
	
	return tallest;
    } /* getMaxDataRendererSize */

    /**
     * The result is cached in m_maxDepth. Only leaf depths count, and an empty tree gives 0.
     */
    private int getMaxDepth()
    {
	int max;
	
	if (m_maxDepth >= 0)
	    max = m_maxDepth;
	else {
	    TreeNode node = m_data.getRoot();
	    max = 0;
	    
	    for (;node != null; node = m_treeutils.getNextNode(node, true, true)) {
		// if this is a leaf node, then determine it's depth...
		if (node.getChildCount() == 0) {
		    // get its depth
		    int a = TreeNodeUtils.getDepth(node);
		    if (a > max)
			max = a;
		}
	    }
	    m_maxDepth = max;
	}
	
	return max;
    }
    
    /**
     * Needed to handle mouse events, to override the default behaviour.
     * @param event Any of the varios AWTEvents which flow through
     * the java virtual machine.
     */
    protected void processEvent(AWTEvent event)
    {
	if (isEnabled()) {
	    if (event instanceof MouseEvent) {
		MouseEvent me = (MouseEvent) event;
		int id = me.getID();
		if (id == MouseEvent.MOUSE_PRESSED)
		    mousePressedDo(me);
	    } else if (event instanceof KeyEvent) {
		KeyEvent ke = (KeyEvent) event;
		int id = ke.getID();
		if (id == KeyEvent.KEY_PRESSED)
		    keyPressedDo(ke);
	    }
	}
	// Events still reach the superclass, and so the listeners, when the box is disabled or the
	// event is not handled here.
	super.processEvent(event);
    } /* processEvent */

    private void mousePressedDo(MouseEvent me)
    {
	TreeNode paintNode;
	// Any press takes focus, even one that hits no node.
	requestFocus();

	Dimension d = m_maxDataBox;
	if (m_data == null || d == null)
	    return;
	
	if (d.height <= 0)
	    return;
	
	int mx = me.getX();
	int my = me.getY();
	
	// convert from the y to which unit we picked
	int pickUnit = my/d.height;
	int offUnit = pickUnit;
	// find item in the tree that they picked
	paintNode = m_topOfList; // start here

	// scan forward the number of items and see where you end up...
	long flags = getRenderFlags();
	m_data.readBegin();
	TreeNode root = m_data.getRoot();

	for (; offUnit > 0 && paintNode != null;
	     paintNode = m_treeutils.getNextNode(paintNode, true, false),
	     offUnit--) {
	}
	
	if (paintNode != null) {
	    
	    // are we over the marker?
	    if (paintNode != root && paintNode.getFirstChild() != null &&
		getTreeRenderer().inMarker(new Rectangle(0, pickUnit*d.height,
			       TreeNodeUtils.getDepth(paintNode)*getTreeRenderer().getTreeIndentWidth(this), d.height),
					 mx, my, flags, this)) {
		// expand or collapse what was picked
		// flip the state of this item
		m_data.readFinish();
		
		// The read lock is released before the write lock is taken, and taken again afterwards, so
		// the readFinish at the end of this method still has a matching readBegin.
		m_data.writeBegin();
		setCollapsed(paintNode, !isCollapsed(paintNode));
		m_data.writeFinish();
		
		m_data.readBegin();
		// Toggling a marker never changes the selection.
		paintNode = null; // this breaks the selection section below
	    }
	    
	    if (paintNode != null) {
		// check to see if they pressed the control key
		boolean keepSelection = me.isControlDown();
		// A plain click replaces the selection. A control-click toggles only the clicked node and
		// leaves the others selected.
		if (keepSelection == false)
		    m_sel.deselectAll();
		
		if (m_sel.isSelected(paintNode)) {
		    if (keepSelection) {
			// remove this node from the selection
			m_sel.deselect(paintNode, true);
		    }
		} else {
		    m_sel.select(paintNode); // select new item in list
		}
	    }
	}
	
	m_data.readFinish();
    } /* mousePressedDo */

    private void keyPressedDo(KeyEvent ke)
    {
	int keyCode = ke.getKeyCode();
	boolean cancel = false;
	boolean made_selection = false;
	InputMap im = KEConfig.getInputMap();
	int mapval;
	TreeNode tn;
	TreeNode selected;
	
	// read/write access
	m_data.writeBegin();
	
	selected = (TreeNode) m_sel.getSelectedObject();
	TreeNode head = m_data.getRoot();
	
	// Every mapped key is consumed, even when it does nothing, such as up on the root. Only the
	// default case lets the event through.
	cancel = true;

	mapval = im.getKeyMapping(ke, InputMap.MASK_NAVIGATE);

	switch(mapval)
	    {
	    case InputMap.M_NAV_UP: // up
		if (selected == null) {
		    selected = head;
		    made_selection = true;
		}
		else if (selected != head) {
		    if ((tn = m_treeutils.getPrevNode(selected, false)) != null)
			{ made_selection = true; selected = tn; }
		}
		break;
		
	    case InputMap.M_NAV_DOWN: // down
		if (selected == null) {
		    selected = head;
		    made_selection = true;
		} else
		    if ((tn = m_treeutils.getNextNode(selected, true, false)) != null)
			{ made_selection = true; selected = tn; }
		break;
		
	    case InputMap.M_NAV_LEFT: // left
		// if we're here and collapsing is enabled, we should collapse
		// the indicated node...
		if (selected != null && isCollapsed(selected) == false)
		    setCollapsed(selected, true);
		break;
		
	    case InputMap.M_NAV_RIGHT: // right
		if (isCollapsed(selected))
		    setCollapsed(selected, false);
		break;
		
	    case InputMap.M_NAV_GOTO_FIRST: // home
		if (selected != head)
		    { made_selection = true; selected = head; }
		break;
		
	    case InputMap.M_NAV_GOTO_LAST: // end
		if (m_treeutils.isLastLeafNode(selected, false) == false)
		    { made_selection = true; selected = m_treeutils.getLastLeafChild(head, false); }
		break;
		
	    default: // catch
		cancel = false;
	    }
	
	m_data.writeFinish();
	
	// The selection is changed only after the write lock is released, and only when navigation
	// moved to a node.
	if (made_selection && selected != null) {
	    m_sel.deselectAll();
	    m_sel.select(selected);
	}
	
	if (cancel)
	    ke.consume();
	
    } /* keyPressedDo() */
    
    /**
     *
     * Override the processFocusEvent to cause the item to repaint
     * when the focus enters or exits. This is so that it can draw how
     * it looks when having the focus and not having the focus.
     */
    protected void processFocusEvent(FocusEvent fe)
    {
	super.processFocusEvent(fe);
	repaint(); // indicate we now have or have lost the focus
    } /* processFocusEvent */
    
    //  Interface EScrollingControl                                         ///
    // --------------------------------------------------------------------- ///
    /**
     * This method is called upon when the scrolling support panel
     * needs to be configured.
     * <P>
     * @param wantsToConfigureAdjustables True if the parent
     * component wants to configure adjustment controls; otherwise it
     * only want's to restore current values back into them.
     * @param adj The adjustable to configure.
     */
    public void adjustmentConfigurationNeeded(boolean wantsToConfigureAdjustables,
					      Adjustable adj)
    {
	int totalVisibleNodes = m_totalVisibleNodes;
	int pos = 0;
	TreeNode root = null;
	
	if (m_data != null) {
	    // lock the list
	    m_data.readBegin();
	    root = m_data.getRoot();
	    
	    // find the position of the top node in the list
	    if (wantsToConfigureAdjustables)
		pos = m_treeutils.getVisiblePathIndexOf(root, m_topOfList);
	    
	    // unlock the list
	    m_data.readFinish();
	}
	
	if (wantsToConfigureAdjustables) {
	    // setup the scroll bar
	    adj.setMinimum(0);
	    adj.setMaximum(totalVisibleNodes); // size of the list
	    adj.setVisibleAmount(m_numVisible); // number of vis lines
	    adj.setUnitIncrement(1);
	    // Paging keeps one row of overlap. For example, 10 visible rows page by 9.
	    adj.setBlockIncrement(m_numVisible-1);
	    // When every node fits, the scroll bar is pinned to 0 and the view is reset to start at
	    // the root.
	    if (m_numVisible < totalVisibleNodes || root == null) {
		adj.setValue(pos);
	    } else {
		// there are less items than...
		adj.setValue(0);
		// change topOfList
		m_topOfList = root;
	    }
	}
    } /* adjustmentConfigurationNeeded */
    
    public void adjustmentValueChanged(boolean wantsToParseAdjustables,
				       AdjustmentEvent ae)
    {
	if (wantsToParseAdjustables) {
	    if (m_data == null)
		return;
	    
	    // need to find the node at the specified "value" in the
	    // treebox
	    int value = ae.getValue();
	    m_data.readBegin();
	    
	    TreeNode node = m_data.getRoot();
	    // get the item specified by the adjustment offset
	    for (; value > 0 && node != null;
		 node = m_treeutils.getNextNode(node, true, false), value--) {
	    }
	    if (node == null)
		node = m_data.getRoot();
	    
	    m_topOfList = node;
	    
	    m_data.readFinish();
	    // indicate that we've changed
	    repaint();
	}
	
    } /* adjustmentValueChanged */
    
    public void scrollingSupportPanelChanged(EScrollingSupportPanel panel)
    {
	m_scrollsupport = panel;
    }
    
    // -------------------------------------------------------------------- ///
    
    /**
     * Set the collapsed state of the node. If node collapse
     * is not enabled then this routine does nothing. If however the
     * state does change send an event so that we can get this all
     * repainted.
     */
    public void setCollapsed(TreeNode node, boolean collapse) {
	if (m_collapsed == null)
	    return;
	
	// only toggle if the object has changed
	if (m_collapsed.contains(node)) {
	    // if we're supposed to be uncollapsed, then remove it
	    if (collapse == false) {
		m_collapsed.remove(node);
		// send the update notification...
		m_data.nodeModified(node, 268435456);
	    }
	} else if (collapse) {
	    // node does not exist in collapsed list, if we really want
	    // it to be collapsed then add it in and send and update!
	    m_collapsed.add(node);
	    m_data.nodeModified(node, 268435456);
	}
    }
    
    /**
     * Tells whether the specified node is collapsed.
     * @return True if the node is in the list of collapsed items.
     */
    public boolean isCollapsed(TreeNode node) {
	boolean isCollapsed = false;
	
	if (m_collapsed != null) {
	    isCollapsed = m_collapsed.contains(node);
	}
	
	return isCollapsed;
    }
    
    /**
     * Get the SelectionState that this control maintains.
     */
    public SelectionState getSelectionState()
    {
	return m_sel;
    }
    
    /**
     * Causes the specified node to be selected.
     * @param node If node currently is not within the tree structure,
     * this will just return.
     */
    public void selectNode(TreeNode node)
    {
	m_data.readBegin();
	try {
	    TreeNode root = m_data.getRoot();
	    TreeNode r2 = TreeNodeUtils.getRootOf(node);
	    // Nodes from a different tree are silently ignored.
	    if (r2 == root) {
		m_sel.select(node);
	    }
	} finally {
	    m_data.readFinish();
	}
    }

    /**
     * Deselect the specified node.
     * @param node This only has an effect if node is within this tree.
     */
    public void deselectNode(TreeNode node)
    {
	m_data.readBegin();
	try {
	    TreeNode root = m_data.getRoot();
	    TreeNode r2 = TreeNodeUtils.getRootOf(node);
	    // Nodes from a different tree are silently ignored.
	    if (r2 == root) {
		m_sel.deselect(node, true);
	    }
	} finally {
	    m_data.readFinish();
	}
    }

    /**
     * Causes all elements to be deselected.
     */
    public void deselectAllNodes(TreeNode node) {
	// deselect all selected items
	m_data.readBegin();
	try {
	    // The node argument is not used.
	    m_sel.deselectAll();
	} finally {
	    m_data.readFinish();
	}
    }
    
    public boolean setMultipleSelect(boolean on)
    {
    	// Only single selection exists: asking for multiple returns false, asking to turn it off
    	// returns true.
    	if (on)
	    return (false); // multiple is unsupported
	return (true);
    } /* setMultipleSelect */
    
    void fireItemEventCall(Object obj, boolean state)
    {
	// Lets package code fire the inherited item event.
	fireItemEvent(obj, state);
    }
    
    protected long getRenderFlags()
    {
	long flags = super.getRenderFlags();
	
	if (m_collapsed == null)
	    flags |= Renderer.TREE_COLLAPSE_DISABLED; // node collapsing disabled
	
	return (flags);
    } /* overridden getRenderFlags */
    
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
    {
	ois.defaultReadObject();
	
	// allocate the handler
	m_handler = new TreeBoxHandler(this);
	
	// bulletproofing -- maybe null values exist for the data source!
	if (m_data != null)
	    m_data.addDataSourceListener(m_handler);
	if (m_sel != null)
	    m_sel.addSelectionListener(m_handler);
    }
    
} /* ETreeBox */
