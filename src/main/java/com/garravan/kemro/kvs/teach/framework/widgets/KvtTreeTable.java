/*
 * Shows a tree-table model in an editable tree table by mirroring it into a separate view tree of
 * MyTreeNode wrappers that is filled lazily. A model node that may have children first gets a
 * shared placeholder child and stays collapsed. Opening it swaps the placeholder for wrappers of
 * its visible model children, and closing it drops them again. Model listener callbacks are not
 * applied directly: each is wrapped in a ChangeEvent handed to Utilities.invokeLater, whose run
 * method calls the matching underscore method of ModelHandler. Selection is kept in step with the
 * attached VisItem both ways, with m_isMySelection keeping VisItem-driven changes from being
 * written back, and edits in cell items reach the model through the KvItemListener callback for
 * the selected row.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.espresso.awt.item.KvItemInterface;
import com.garravan.espresso.awt.item.KvItemListener;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvTreeNodeInterface;
import com.garravan.kemro.kv.widgets.tree.KvTreeSelectionEvent;
import com.garravan.kemro.kv.widgets.tree.KvTreeSelectionListenerInterface;
import com.garravan.kemro.kv.widgets.tree.KvTreeToggleListenerInterface;
import com.garravan.kemro.kv.widgets.treetable.KvDefaultTreeTableNode;
import com.garravan.kemro.kv.widgets.treetable.KvTreeTable;
import com.garravan.kemro.kv.widgets.treetable.KvTreeTableNodeInterface;
import com.garravan.kemro.kvs.teach.dialog.KvtProgressMonitor;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtTreeTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeModelListener;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeToggleListener;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtRangeSupport;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtTreeTableModelInterface;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtTreeTableNodeInterface;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtActionItem;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtItem;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtNumFieldItem;
import com.garravan.util.Utilities;

import rentaria.awt.guidef.AdjustableDef;
import rentaria.awt.item.Item;
import rentaria.datasource.AccessViolationException;
import rentaria.datasource.selection.SelectionState;
import rentaria.datasource.tree.MutableTreeNode;
import rentaria.datasource.tree.TreeNode;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * A Treetable, where rows may be edited.
 * 
 */
public class KvtTreeTable extends KvTreeTable implements KvtScrollable,
        KvTreeSelectionListenerInterface, KvtVisItemControl, KvItemListener {

    /**
     * Der ModelHandler.
     */
    protected ModelHandler m_modelHandler;

    /**
     * Das zugehörige VisItem.
     */
    protected KvtTreeTableVisItem m_visItem;

    /**
     * Vector für die ToggleListener.
     */
    protected Vector m_toggleListener;

    /**
     * Update von außen? Bei Selektionsänderungen durch den Code muss kein
     * Update des VisItems stattfinden,da dieses Änderungen verursacht
     * und dann ist man im Kreis.
     */
    private boolean m_isMySelection;

    /**
     * When true, a selection made through ModelHandler._selectNode also expands the selected node;
     * it is read from the VisItem in setVisItem and on event type 4.
     */
    private boolean openNodeAtSelection = true;

    /**
     * Der Header des TreeTables.
     */
    protected HeaderPanel header;

    /**
     * boolean getter for getEnable.
     */
    private boolean m_isEnabled = true;

    /**
     * In multi-root mode MyTreeNode.getParent hides the root wrapper, so the root's children
     * report no parent and act as separate top-level nodes.
     */
    private boolean m_isMultiRoot = false;

    /**
     * select the node when it is opened.
     */
    private boolean m_selectOnOpen = false;

    /**
     * if true the children of the root are expanded.
     */
    private boolean m_expandAll = false;

    /**
     * Create a treetable.
     */
    public KvtTreeTable() {
        super();

        // The header panel sits above the scrolled content and paints itself through the table's
        // header row item.
        header = new HeaderPanel(this);
        m_scrollPanel.addHeader(header, "North");

        // The table listens to its own selection, so valueChanged can push the selected model node
        // into the VisItem.
        this.addTreeSelectionListener(this);
        // The m_modelHandler field is still null while the ModelHandler constructor runs, so that
        // constructor only builds a root with the light MyTreeNode constructor, which does not
        // touch m_modelHandler.
        m_modelHandler = new ModelHandler(this);
    }

    /**
     * Die von der TreeTable angezeigte Header.
     * 
     * @return header
     */
    public Component getTableHeader() {
        return header;
    }

    /**
     * The AWT component itself always stays enabled; the requested state is only stored in
     * m_isEnabled, which editCellAt checks before editing starts.
     */
    public void setEnabled(boolean enable) {
        super.setEnabled(true);
        m_isEnabled = enable;
    }

    /**
     * Reports true whatever m_isEnabled holds, matching setEnabled, which never disables the
     * component.
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * @param listener -
     */
    public void addTreeToggleListener(KvtTreeToggleListener listener) {
        // The Vector is created on the first registration; a listener already present is not added
        // again, so treeOpen and treeClosed notify it once per event.
        if (m_toggleListener == null) {
            m_toggleListener = new Vector(3);
        }

        if (!m_toggleListener.contains(listener)) {
            m_toggleListener.addElement(listener);
        }
    }

    /**
     * @param listener -
     */
    public void removeTreeToggleListener(KvtTreeToggleListener listener) {
        // Removing before any listener was added does nothing.
        if (m_toggleListener != null) {
            m_toggleListener.removeElement(listener);
        }
    }

    /**
     * Selektion eines Tree-Items möglich?
     */
    protected boolean isNodeSelectable(TreeNode node) {
        // Hook for subclasses; here every node may be selected.
        return true;
    }

    /**
     * While the table is disabled, editing still starts for a KvtActionItem that is itself
     * enabled; all other items are ignored.
     */
    public void editCellAt(int col, Item item, AWTEvent event) {
        if (m_isEnabled
                || (item instanceof KvtActionItem && ((KvtActionItem) item)
                        .isEnabled())) {
            super.editCellAt(col, item, event);
        }
    }

    /**
     * Key-Event Behandlung.
     * 
     * @param keyEvent -
     */
    protected void processKeyEvent(KeyEvent keyEvent) {
        // The arrow handling below only runs while m_selectionItem is null; otherwise, and for
        // events already consumed, the base class handles the key.
        if (m_selectionItem == null) {
            if (!keyEvent.isConsumed()) {
                // 401 is KeyEvent.KEY_PRESSED, so released and typed events go straight to the
                // base class.
                if (keyEvent.getID() == 401) {
                    // RIGHT/LEFT navigation
                    if ((keyEvent.getKeyCode() == KeyEvent.VK_LEFT || keyEvent
                            .getKeyCode() == KeyEvent.VK_RIGHT)
                            && this.hasFocusManagement()) {
                        KvTreeTableNodeInterface selection = this
                                .getSelectedNode();
                        TreeNode root = m_data.getRoot();

                        if (keyEvent.getKeyCode() == KeyEvent.VK_LEFT) {

                            // LEFT on the root only swallows the key, since there is nothing above
                            // it.
                            if (selection == root) {
                                keyEvent.consume();
                                return;
                            }

                            if (selection != null) {
                                // If expanded, close or move to parent.
                                if (!((KvTreeNodeInterface) selection)
                                        .isLeaf()
                                        && !this.isCollapsed(selection)) {
                                    this.collapseNode(selection);
                                } else {
                                    // Moves up only if the root is shown or the parent is not the
                                    // top wrapper; with a hidden root, LEFT on a collapsed
                                    // top-level row leaves the selection where it is.
                                    if (isRootVisible()
                                            || (((TreeNode) selection)
                                                    .getParent() != null && ((TreeNode) selection)
                                                    .getParent().getParent() != null)) {
                                        this.selectNode(((TreeNode) selection)
                                                .getParent());
                                    }
                                }
                                // Consumed even when nothing moved, so the base class does not
                                // also act on LEFT.
                                keyEvent.consume();
                                return;
                            }

                        } else if (keyEvent.getKeyCode() == KeyEvent.VK_RIGHT) {
                            // A collapsed non-leaf node matches neither branch below and falls
                            // through to the base class.
                            if (selection != null) {
                                // If expanded and has children, select the
                                // first one.
                                if (!((KvTreeNodeInterface) selection).isLeaf()
                                        && !this.isCollapsed(selection)
                                        && ((KvTreeNodeInterface) selection)
                                                .getChildCount() > 0) {
                                    // Child 0 is the first wrapper in display order.
                                    TreeNode next = ((KvTreeNodeInterface) selection)
                                            .getChildAt(0);
                                    if (next != null) {
                                        this.selectNode(next);
                                    }
                                    keyEvent.consume();
                                    return;
                                } else if (((KvTreeNodeInterface) selection)
                                        .isLeaf()) {
                                    // Move to next sibling.
                                    TreeNode next = ((TreeNode) selection)
                                            .getNextSibling();
                                    if (next != null) {
                                        this.selectNode(next);
                                    }
                                    keyEvent.consume();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }

        super.processKeyEvent(keyEvent);
    }

    /**
     * @param focusevent -
     */
    protected void processFocusEvent(FocusEvent focusevent) {
        // 1004 is FocusEvent.FOCUS_GAINED. On gaining focus m_selection becomes the wrapper of the
        // VisItem's current data, searched only along already expanded nodes, so it is null if
        // that node is not loaded.
        if (focusevent.getID() == 1004) {
            if (m_visItem != null) {
                m_selection = m_modelHandler
                        .getNodeFor(
                                (KvtTreeTableNodeInterface) m_visItem.getData(),
                                false, false);
            }

        }

        // The base class runs after m_selection has been set.
        super.processFocusEvent(focusevent);
        // The header pane is repainted on every focus event, gained or lost.
        m_headerPane.repaint();
    }

    /**
     * @return the first selected tree node or null
     */
    protected TreeNode getSelection() {
        // Only the first selected object counts; if it is not a TreeNode the result is null.
        Object[] arr = this.getSelectedObjects();
        if (arr != null && arr.length >= 1 && arr[0] instanceof TreeNode) {
            return (TreeNode) arr[0];
        }

        return null;
    }

    /**
     * Clears the selection and selects the given node again.
     * 
     * @param node treenode
     */
    private void reselect(final KvtTreeTableNodeInterface node) {
        // The table selection, the focus row when the table is unfocused, and the VisItem's data
        // are cleared before the node is asked for again. The new selection goes through
        // ModelHandler.selectNode and is applied when the queued event runs.
        m_sel.deselectAll();
        if (!this.hasFocus()) {
            this.m_selection = null;
        }
        m_visItem.setData(null);
        selectNode(node);

    }

    /**
     * a node is visible when all parents are visible.
     * 
     * @param node -
     * @return -
     */
    protected boolean isNodeVisible(TreeNode node) {

        // Walks up recursively: any collapsed ancestor hides the node, and a node without parent,
        // such as the root or a top-level node in multi-root mode, counts as visible.
        TreeNode parent = node.getParent();
        if (parent != null) {
            if (this.isCollapsed(parent)) {
                return false;
            } else {
                return isNodeVisible(parent);
            }
        }

        return true;

    }

    /**
     * VisItem setzen.
     */
    public void setVisItem(KvtVisItem visItem) {

        // Anything other than a KvtTreeTableVisItem detaches the model and leaves a root wrapper
        // without model, while m_visItem keeps its previous value.
        if (visItem instanceof KvtTreeTableVisItem) {
            m_visItem = (KvtTreeTableVisItem) visItem;
            this.setEnabled(m_visItem.isEnabled());
            this.setVisible(m_visItem.isVisible());
            // m_expandAll must be set before setModel, because setModel rebuilds the view tree
            // through createRoot, which reads it.
            m_selectOnOpen = m_visItem.selectOnOpen();
            m_expandAll = m_visItem.expandAll();
            this.setRootVisible(m_visItem.showRoot());
            m_isMultiRoot = m_visItem.isMultiRoot();
            m_modelHandler.setModel((KvtTreeTableModelInterface) m_visItem
                    .getModel());
            updateColumnNames();
            openNodeAtSelection = m_visItem.isOpenNodeAtSelectionEnabled();
            // Queues selection of the VisItem's current data; getNodeFor expands the path down to
            // it.
            selectNode((KvtTreeTableNodeInterface) m_visItem.getData());
        } else {
            m_modelHandler.setModel(null);
            updateColumnNames();
        }
    }

    /**
     * 
     * {@inheritDoc}
     */
    public void setVisible(boolean visible) {
        // Acts only when visibility really changes.
        if ((this.isVisible() && !visible)
                || (!this.isVisible() && visible)) {
            super.setVisible(visible);
            // Climbs to the top-level ancestor so validate lays out the whole window again after
            // this table appears or disappears.
            Component c = this;
            while (c.getParent() != null) {
                c = c.getParent();
            }
            this.invalidate();

            c.validate();
        }

    }

    /**
     * Returns the underlying visItem.
     * 
     * @return the underlying visItem
     */
    public KvtVisItem getVisItem() {
        return this.m_visItem;
    }

    /**
     * Changed eingetroffen.
     * 
     * @param ev
     *            der ChangedEvent
     */
    public void visItemChanged(KvtChangedEvent ev) {
        if (m_visItem != null) {
            // Set around the whole switch so valueChanged does not write selections caused here
            // back into the VisItem.
            m_isMySelection = true;
            switch (ev.getEventType()) {
            // Type 1: the VisItem's data changed, so the matching node is selected.
            case 1:
                selectNode((KvtTreeTableNodeInterface) m_visItem.getData());
                break;

            // Type 0: all settings are reloaded through setVisItem, which also rebuilds the view
            // tree, and the current bounds are set again.
            case 0:
                setVisItem(m_visItem);
                Rectangle c = this.getBounds();
                this.setBounds(c.x, c.y, c.width, c.height);
                break;

            case 2: // die Model des Views wird geändert
                // Unlike type 0, enabled, visible, root and expand settings are not re-read here;
                // only the model, columns and selection are renewed.
                m_modelHandler.setModel((KvtTreeTableModelInterface) m_visItem
                        .getModel());
                updateColumnNames();
                selectNode((KvtTreeTableNodeInterface) m_visItem.getData());

                Rectangle b = this.getBounds();
                this.setBounds(b.x, b.y, b.width, b.height);
                break;

            // Type 4 updates only openNodeAtSelection, enabled state and visibility; any other
            // type does nothing.
            case 4:
                openNodeAtSelection = m_visItem.isOpenNodeAtSelectionEnabled();
                this.setEnabled(m_visItem.isEnabled());
                this.setVisible(m_visItem.isVisible());
                break;
            default:
                break;
            }
            m_isMySelection = false;
        }
        // Repaints even when no VisItem is attached.
        this.repaint();
    }

    /**
     * Feldnamen der Spalten set.
     */
    private void updateColumnNames() {
        if (m_visItem != null) {
            // Without sizes from the VisItem, a single column of width 100 is used.
            int[] widths = m_visItem.getColumnSizes();
            if (widths == null) {
                widths = new int[1];
                widths[0] = 100;
            }
            this.setColumnWidths(widths, true);

            String[] headers = m_visItem.getHeader();

            if (headers == null) {
                // Without headers, a one-element array holding null is passed.
                headers = new String[1];
            }

            this.setHeader(headers);
        }
    }

    /**
     * Eine Node wird selektiert und soll sichtbar gemacht werden.
     * 
     * @param node -
     */
    private void selectNode(final KvtTreeTableNodeInterface node) {
        // Goes through ModelHandler, which defers the work through Utilities.invokeLater, so the
        // selection is made when the queued ChangeEvent runs.
        m_modelHandler.selectNode(node);
    }

    /**
     * Selektion hat sich geändert.
     * 
     * @param ev
     *            KvtTreeSelectionEvent
     */
    public void valueChanged(KvTreeSelectionEvent ev) {
        // Skipped while visItemChanged has m_isMySelection set.
        if (!m_isMySelection && m_visItem != null) {
            Object sel = this.getSelectedNode();
            // Registers this table as listener on the selected row's KvtItem cells, so their edits
            // arrive in valueChanged(item, newValue, row, col).
            registerAtItem(sel);
            // check selection and update item
            if (m_visItem != null) {
                // The VisItem gets the model node behind the wrapper, or null when nothing is
                // selected or the selection is not a wrapper.
                m_visItem.setData((sel instanceof KvtTreeTable.MyTreeNode)
                        ? ((KvtTreeTable.MyTreeNode) sel).m_node : null);
            }
        }
    }

    private void registerAtItem(Object node) {

        // Only KvTreeTableNodeInterface rows are examined, one cell value per column.
        if (node != null && node instanceof KvTreeTableNodeInterface) {
            for (int i = 0; i < this.getColumnCount(); i++) {
                Object item = ((KvTreeTableNodeInterface) node).getValueAt(i);

                if (item instanceof KvtItem) {
                    ((KvtItem) item).addKvItemListener(this);
                }
            }
        }
    }

    /**
     * Eine Node wird selektiert und soll sichtbar gemacht werden.
     * 
     * @param treenode node
     */
    private void _selectNode(final TreeNode treenode) {

        try {
            // An AccessViolationException from the base class is printed and logged instead of
            // being passed on.
            super.selectNode(treenode);
        } catch (AccessViolationException e) {
            e.printStackTrace(System.out);
            KvtLogger.error(this.getClass(), Thread.currentThread().getName()
                    + " : " + (e.getMessage()));
        }

    }

    public void free() {
        // Detaches the handler from the model; the model reference itself stays in place.
        if (m_modelHandler.m_model != null) {
            m_modelHandler.m_model.removeTreeModelListener(m_modelHandler);
        }
    }

    /**
     * Item listener: passes edited values of the selected row to the model.
     * 
     * @param item VisItem
     */
    public void valueChanged(KvItemInterface item, Object newValue, int row,
            int col) {
        // Only the selected row is checked: an edit from an item that is not the cell value at col
        // of that row is ignored.
        MyTreeNode node = (MyTreeNode) this.getSelectedNode();
        if (node != null) {
            Object visNode = node.getValueAt(col);

            if (!(visNode instanceof Item) || !visNode.equals(item)) {
                return;
            }

            // The new value is written to the model node behind the wrapper, at the same column
            // index.
            m_modelHandler.m_model.setValueAt(node.m_node, newValue, col);
        }
    }

    /**
     * @param parent
     */
    private void removeCollapsedChildren(MyTreeNode parent) {
        // Removes every descendant wrapper from m_collapsed, depth first, so no collapse entry
        // outlives the wrappers that treeOpen and treeClosed throw away.
        for (int i = 0; i < parent.getChildCount(); i++) {
            MyTreeNode child = (MyTreeNode) parent.getChildAt(i);
            m_collapsed.remove(child);
            removeCollapsedChildren(child);
        }
    }

    /**
     * @param item -
     * @param value -
     * @param isEditable -
     * @param dataModel -
     * @return -
     */
    protected Item setValue(Item item, Object value, boolean isEditable,
            Object dataModel) {
        // Hook that turns a model value into a cell item; MyTreeNode.update calls it, through the
        // owning table, once per column.
        return KvtObjectItemConverter.setValue(item, value, isEditable,
                dataModel);
    }

    /**
     * Second Header of the TreeTable.
     */
    public static class HeaderPanel extends KvPanel {

        /**
         * The owner of this panel.
         */
        private final KvtTreeTable outer;

        /**
         * Dimensions of the Header.
         */
        private Dimension m_headerDim;

        /**
         * Creates the header panel.
         * 
         * @param table
         *            (KvtTreeTable) - The owner of this panel.
         */
        public HeaderPanel(KvtTreeTable table) {
            super();
            outer = table;
            m_headerDim = new Dimension();
        }

        /**
         * Paint the Header.
         * 
         * @param a_g Graphics
         */
        public void paint(Graphics a_g) {
            // Drawn only when the table has a header row item; the rectangle starts at the panel
            // origin and is widened by m_leftPos.
            if (outer.m_headerRowItem != null) {
                Rectangle r = this.getBounds();
                r.x = 0;
                r.y = 0;
                r.width += outer.m_leftPos;
                outer.m_headerRowItem.drawHeader(a_g, this, r);
            }
        }

        /**
         * Returns the preferred size of the header.
         * 
         * @return the preferred size.
         */
        public Dimension getPreferredSize() {
            // Fixed preferred width of 250 with the base table's header height.
            return new Dimension(250, KvTreeTable.TREE_TABLE_HEADER_HEIGHT);
        }

        /**
         * Gets the name of the column at the given x position.
         * 
         * @param point
         *            position of mouse.
         * @return the column name.
         */
        public String getColumnName(Point point) {

            // Maps the mouse position to a column index, then the index to its name.
            int column = outer.columnAtPoint(point);
            return outer.getColumnName(column);
        }
    }

    /**
     * Carries one model notification from a ModelHandler listener method to its underscore method;
     * parent is only set for ADDED and REMOVED, and node is null for ALL_VALUES and ALL.
     */
    private static class ChangeEvent implements Runnable {
        private ModelHandler handler;

        private int kind;

        private KvtTreeNodeInterface parent;

        private KvtTreeNodeInterface node;

        private ChangeEvent(ModelHandler handler, int kind,
                KvtTreeNodeInterface parent, KvtTreeNodeInterface node) {
            super();
            this.handler = handler;
            this.kind = kind;
            this.parent = parent;
            this.node = node;
        }

        /**
         * Dispatches (changed) event.
         */
        public void run() {
            // An unknown kind does nothing.
            switch (kind) {
            case ModelHandler.ADDED:
                handler._nodeAdded(parent, node);
                break;
            case ModelHandler.REMOVED:
                handler._nodeRemoved(parent, node);
                break;
            case ModelHandler.CHANGED:
                handler._nodeChanged(node);
                break;
            case ModelHandler.VALUE:
                handler._nodeValueChanged(node);
                break;
            case ModelHandler.ALL_VALUES:
                handler._allValuesChanged();
                break;
            case ModelHandler.ALL:
                handler._allChanged();
                break;
            case ModelHandler.SELECT:
                handler._selectNode(node);
                break;
            default:
                break;
            }
        }
    }

    /**
     * View-tree wrapper around one model node, kept in both m_node and m_data, whose cells are
     * items built from the model values. m_node is null for the shared placeholder and for the
     * root when no model is set.
     */
    private static class MyTreeNode extends KvDefaultTreeTableNode implements
            KvtDetailNodeInterface {

        KvtTreeTableNodeInterface m_node;

        int m_columns;

        KvtTreeTable m_parent;

        /**
         * Set by _nodeChanged so the next update builds new items instead of reusing the current
         * ones.
         */
        boolean resetItem = false;

        /**
         * Marks the view root; getParent checks it in multi-root mode.
         */
        boolean isRootNode = false;

        /**
         * Keeps treeOpen from loading children twice; treeClosed clears it.
         */
        boolean isOpen = false;

        /**
         * owner of this class.
         */
        private final KvtTreeTable outer;

        /**
         * Full constructor for model children: it adds the placeholder when the node may have
         * children and fills the cells. It reads outer.m_modelHandler, so the handler must already
         * be assigned.
         */
        private MyTreeNode(KvtTreeTable table, KvtTreeTable parent,
                int columns, KvtTreeTableNodeInterface node,
                KvDefaultTreeDataModel visModel, KvTreeTable tree) {

            super(columns);
            outer = table;
            m_parent = parent;
            m_columns = columns;
            m_node = node;
            m_data = node;

            collapse(visModel, tree);

            update(columns);
        }

        /**
         * Table Node Edit Flag.
         * 
         * {@inheritDoc}
         */
        public boolean isEditable(int i) {
            // Without a model node nothing is editable.
            return m_node != null && m_node.isEditable(i);
        }

        /**
         * Light constructor for the root and the placeholder: it adds no placeholder child and
         * builds no cell items. isRootNode is true when no table is given, and createRoot sets it
         * for the root anyway.
         */
        private MyTreeNode(KvtTreeTable table, KvtTreeTable parent,
                int columns, KvtTreeTableNodeInterface node) {
            super(columns);
            outer = table;
            isRootNode = parent == null;
            m_parent = parent;
            m_node = node;
            m_data = node;
            m_columns = columns;
        }

        /**
         * Without a model node, no children are allowed.
         */
        public boolean getAllowsChildren() {
            if (m_node != null) {
                return m_node.getAllowsChildren();
            }

            return false;
        }

        /**
         * 
         * @return -
         */
        public boolean isVisible() {
            // Without a model node the wrapper counts as visible.
            if (m_node != null) {
                return m_node.isVisible();
            }

            return true;
        }

        /**
         * A node that may have children gets the shared placeholder, so it shows as expandable,
         * and is then collapsed; the real children only come in treeOpen.
         */
        private void collapse(KvDefaultTreeDataModel visModel, KvTreeTable tree) {
            // tree vis. model interne Daten:
            if (m_node != null && m_node.getAllowsChildren()) {
                this.add(outer.m_modelHandler.dummy, visModel);
                tree.collapseNode(this); // Hide always from viewpoint
            }
        }

        private void update(int columns) {
            if (m_node != null) {
                for (int i = 0; i < columns; ++i) {

                    // The existing cell item is handed to setValue for reuse unless resetItem is
                    // set.
                    Item val = (Item) this.getValueAt(i);

                    if (resetItem) { // get fresh item or call initialize again.
                        val = null;
                    }

                    Item item = setValue(val, m_node.getValueAt(i),
                            m_node.isEditable(i), m_node.getDataModelAt(i));
                    // apply the node's range limits to numeric fields
                    if ((item instanceof KvtNumFieldItem)
                            && (m_node instanceof KvtRangeSupport)) {
                        // Ranges are applied only when both bounds are non-null.
                        Number l = ((KvtRangeSupport) m_node).getLowerBound();
                        Number u = ((KvtRangeSupport) m_node).getUpperBound();
                        if (l != null && u != null) {
                            ((KvtNumFieldItem) item).setRanges(l, u);
                        }
                    }

                    // The owning table is registered as listener on each KvtItem cell.
                    if (item instanceof KvtItem) {
                        ((KvtItem) item).addKvItemListener(m_parent);
                    }
                    this.setValueAt(i, item);

                }
            } else {
                // Without a model node, every column gets an empty, non-editable item.
                for (int i = 0; i < columns; ++i) {
                    this.setValueAt(i, setValue((Item) this.getValueAt(i), "",
                            false, null));

                }
            }
            // resetItem affects only a single update.
            resetItem = false;
        }

        private Item setValue(Item item, Object value, boolean isEditable,
                Object dataModel) {
            if (m_parent != null) {
                // Item building is delegated to the owning table; without one, every cell gets
                // null.
                return m_parent.setValue(item, value, isEditable, dataModel);
            }
            return null;
        }

        public boolean hasDetails() {
            if (m_node != null) {
                return m_node.hasDetails();
            } else {
                return false;
            }
        }

        public void showDetails() {
            if (m_node != null) {
                m_node.showDetails();
            }
        }

        /**
         * Permits to have treenode with no parent virtually added under a root
         * node but not actually seen.
         * {@inheritDoc}
         */
        public TreeNode getParent() {
            // In multi-root mode a child of the root wrapper reports null, so upward walks and
            // LEFT navigation stop at top-level nodes; otherwise the real parent is returned.
            TreeNode parent = super.getParent();
            boolean isRoot = (parent instanceof KvtTreeTable.MyTreeNode) ? ((KvtTreeTable.MyTreeNode) parent).isRootNode
                    : false;
            return (outer.m_isMultiRoot && isRoot) ? null : super.getParent();
        }
    }

    /**
     * Listens to the model and to expand and collapse events of the table, and keeps the view tree
     * in step. Model callbacks only queue a ChangeEvent; the underscore methods do the work when
     * it runs.
     */
    private class ModelHandler implements KvtTreeModelListener,
            KvTreeToggleListenerInterface {
        /**
         * Kinds carried by ChangeEvent and dispatched in its run method.
         */
        private static final int ADDED = 0;

        private static final int REMOVED = 1;

        private static final int CHANGED = 2;

        private static final int VALUE = 3;

        private static final int ALL_VALUES = 4;

        private static final int ALL = 5;

        private static final int SELECT = 6;

        // Tree-Model Net
        KvtTreeTableModelInterface m_model;

        // TreeModel des Trees
        MyDefaultTreeDataModel m_visModel;

        /**
         * Die zugehörige TreeTable.
         */
        KvtTreeTable m_treeTable;

        /**
         * Column count for new wrappers: the model's count, or 1 without a model, and 0 until
         * setModel first runs.
         */
        int m_columns;

        /**
         * Der Dummy-Node für jeden Node.
         */
        private MyTreeNode dummy = new MyTreeNode(KvtTreeTable.this, null,
                m_columns, null);

        /**
         * Registers for toggle events and builds a root without model; m_columns is still 0 at
         * this point.
         */
        private ModelHandler(KvtTreeTable treeTable) {
            m_treeTable = treeTable;
            m_treeTable.addToggleListener(this);
            createRoot();
        }

        private void setModel(KvtTreeTableModelInterface model) {
            if (m_treeTable != null) {
                // The old selection and focus row are dropped, because they point to wrappers of
                // the view tree about to be replaced.
                m_treeTable.m_selection = null;
                m_treeTable.m_sel.deselectAll();
            }

            if (m_model != null) {
                // Detached first, so the old model no longer reaches this handler.
                m_model.removeTreeModelListener(this);
            }

            m_model = model;

            if (m_model != null) {
                m_model.addTreeModelListener(this);
                m_columns = model.getColumnCount();
            } else {
                m_columns = 1;
            }

            // Always rebuilds the view tree, even when the same model is set again.
            createRoot();
        }

        private void createRoot() {
            KvtTreeTableNodeInterface rt = null;
            if (m_model != null) {
                rt = (KvtTreeTableNodeInterface) m_model.getRoot();
            }

            // The root uses the light constructor, so it gets no placeholder.
            MyTreeNode root = new MyTreeNode(KvtTreeTable.this, m_treeTable,
                    m_columns, rt);
            root.isRootNode = true;
            m_visModel = new MyDefaultTreeDataModel(root);
            // The root's cells are filled here, because the light constructor does not fill them.
            root.update(m_columns);

            try {
                m_treeTable.setModel(m_visModel);
            } catch (AccessViolationException e) {
                e.printStackTrace(System.out);
                KvtLogger.error(this.getClass(), Thread.currentThread()
                        .getName()
                        + " : " + (e.getMessage()));
            }

            // The root is always shown expanded.
            m_treeTable.setCollapsed(root, false);

            // With expandAll, each child found on the root after it is expanded is expanded too;
            // deeper levels stay closed.
            if (KvtTreeTable.this.m_expandAll) {
                for (int i = 0; i < root.getChildCount(); i++) {
                    m_treeTable.setCollapsed(
                            (rentaria.datasource.tree.TreeNode) root
                                    .getChildAt(i), false);
                }
            }

            m_treeTable.repaint();
        }

        // returns the matching child or null
        private MyTreeNode searchChilds(MyTreeNode parent,
                KvtTreeNodeInterface node, boolean openNode) {

            // With openNode, a collapsed parent is expanded first so the search can reach its
            // children.
            if (openNode && m_treeTable.isCollapsed(parent)) {
                m_treeTable.setCollapsed(parent, false);
            }

            // Children of a collapsed parent are not searched, so nodes below it are not found.
            if (!m_treeTable.isCollapsed(parent)) {

                for (MyTreeNode child = (MyTreeNode) parent.getFirstChild(); child != null; child = (MyTreeNode) child
                        .getNextSibling()) {

                    // Matching uses equals on the model nodes; the placeholder, whose m_node is
                    // null, never matches.
                    if (child.m_node != null && child.m_node.equals(node)) {
                        // found
                        return child;
                    }

                }
            }
            return null;
        }

        /**
         * @param node node
         * @param inclusive include
         * @param openNode open a node
         * @return MyTreeNode
         */
        private MyTreeNode getNodeFor(KvtTreeTableNodeInterface node,
                boolean inclusive, boolean openNode) {
            if (node != null) {

                // The path starts at the model root, which the view root stands for, so matching
                // begins at index 1.
                KvtTreeNodeInterface[] nodes = node.getNodePath();
                MyTreeNode act = (MyTreeNode) m_visModel.getRoot();
                for (int i = 1; i < nodes.length; i++) {
                    MyTreeNode nd = searchChilds(act, nodes[i], openNode);
                    if (nd == null) {
                        // Example: for path [R, A, B] with A found but B not, inclusive gives A's
                        // wrapper and otherwise null. A null node always gives null.
                        if (inclusive) {
                            return act;
                        } else {
                            return null;
                        }
                    } else {
                        act = nd;
                    }
                }
                return act;
            }
            return null;
        }

        public void nodeChanged(KvtTreeNodeInterface nodeChanged) {
            // Deferred through ChangeEvent, like every model callback in this handler.
            Utilities.invokeLater(new ChangeEvent(this, CHANGED, null,
                    nodeChanged));
        }

        public void _nodeChanged(KvtTreeNodeInterface nodeChanged) {

            MyTreeNode node = getNodeFor((KvtTreeTableNodeInterface) nodeChanged,
                    false, false);

            if (node != null) {
                // Forces fresh cell items for this row.
                node.resetItem = true;
                node.update(m_columns);
                boolean isCollapsed = m_treeTable.isCollapsed(node);
                // The node is collapsed and then expanded again only if it was open before, so its
                // former open state is restored.
                m_treeTable.setCollapsed(node, true);
                if (!isCollapsed) {
                    m_treeTable.setCollapsed(node, false);
                }
                m_treeTable.repaint();
            }
        }

        public void selectNode(KvtTreeNodeInterface node) {
            Utilities.invokeLater(new ChangeEvent(this, SELECT, null, node));
        }

        /**
         * @param nd gets the node
         */
        public void _selectNode(KvtTreeNodeInterface nd) {
            // openNode is true, so each ancestor on the path is expanded and the target wrapper
            // can be reached.
            MyTreeNode node = getNodeFor((KvtTreeTableNodeInterface) nd, false,
                    true);

            if (node != null) {
                m_treeTable._selectNode(node);
                // The target itself is expanded only when openNodeAtSelection is set.
                if (m_treeTable.openNodeAtSelection) {
                    m_treeTable.setCollapsed(node, false);
                }
            }
        }

        public void nodeValueChanged(KvtTreeNodeInterface nodeChanged) {
            Utilities.invokeLater(new ChangeEvent(this, VALUE, null, nodeChanged));
        }

        public void _nodeValueChanged(KvtTreeNodeInterface nodeChanged) {
            // Only a node already in the view tree is refreshed, reusing its current items.
            MyTreeNode node = getNodeFor((KvtTreeTableNodeInterface) nodeChanged,
                    false, false);

            if (node != null) {
                node.update(m_columns);
                m_treeTable.repaint();
            }
        }

        /**
         * If the node may have children and the current selection is the node itself or lies below
         * it, the node is selected again through reselect; the climb follows getParent until it
         * reaches null.
         */
        private void checkIfSelectionValid(MyTreeNode node) {
            if (node.getAllowsChildren()) {
                TreeNode nd = (TreeNode) ((SelectionState) m_treeTable.m_sel)
                        .getSelectedObject();

                if (nd != null) {
                    while (nd != null && !nd.equals(node)) {
                        nd = nd.getParent();
                    }

                    if (node.equals(nd)) {
                        m_treeTable.reselect(node.m_node);
                    }
                }
            }
        }

        public void allValuesChanged() {
            Utilities.invokeLater(new ChangeEvent(this, ALL_VALUES, null, null));
        }

        public void _allValuesChanged() {
            // walks iteratively through all expanded nodes

            MyTreeNode current = (m_visModel != null) ? (MyTreeNode) m_visModel
                    .getRoot() : null;
            MyTreeNode parent = null;
            boolean doNext = true;

            // Pre-order walk: refresh current, go to its first child if current is expanded, else
            // to its next sibling, else to the next sibling of the nearest ancestor that has one;
            // the walk ends when none is left. Collapsed subtrees are skipped.
            while (current != null) {
                current.update(m_columns);

                doNext = true;

                if (!m_treeTable.isCollapsed(current)) {
                    MyTreeNode child = (MyTreeNode) current.getFirstChild();
                    if (child != null) {
                        current = child;
                        doNext = false;
                    }
                }

                if (doNext) {
                    MyTreeNode next = (MyTreeNode) current.getNextSibling();
                    if (next == null) {
                        // Example: after the last child of an expanded A, the walk climbs to A and
                        // continues with A's next sibling.
                        parent = (MyTreeNode) current.getParent();
                        while (next == null && parent != null) {
                            next = (MyTreeNode) parent.getNextSibling();
                            if (next == null) {
                                parent = (MyTreeNode) parent.getParent();
                            }
                        }
                    }
                    current = next;
                }
            }

            m_treeTable.repaint();
        }

        public void allChanged() {
            Utilities.invokeLater(new ChangeEvent(this, ALL, null, null));
        }

        public void _allChanged() {
            // A full model change throws away the whole view tree and rebuilds it from the root.
            createRoot();
        }

        public void nodeAdded(KvtTreeNodeInterface parent,
                KvtTreeNodeInterface child) {
            Utilities.invokeLater(new ChangeEvent(this, ADDED, parent, child));
        }

        /**
         * @param parent parent
         * @param child child
         */
        public void _nodeAdded(KvtTreeNodeInterface parent,
                KvtTreeNodeInterface child) {
            MyTreeNode pNode = getNodeFor(
                    (KvtTreeTableNodeInterface) parent, false, false);
            // The insert position comes from the model's own child index.
            int index = parent.getChildIndex(child);

            // Added only under an expanded parent; under a collapsed or unloaded parent the child
            // appears when treeOpen reads the model.
            if (pNode != null && !m_treeTable.isCollapsed(pNode)) {
                pNode.insert(new MyTreeNode(KvtTreeTable.this, m_treeTable,
                        m_columns, (KvtTreeTableNodeInterface) child,
                        m_visModel, m_treeTable), index, m_visModel);

                m_treeTable.repaint();
            }
        }

        public void nodeRemoved(KvtTreeNodeInterface parent,
                KvtTreeNodeInterface child) {
            Utilities
                    .invokeLater(new ChangeEvent(this, REMOVED, parent, child));
        }

        /**
         * @param parent parent
         * @param child child
         */
        public void _nodeRemoved(KvtTreeNodeInterface parent,
                KvtTreeNodeInterface child) {
            MyTreeNode pNode = getNodeFor(
                    (KvtTreeTableNodeInterface) parent, false, false);
            // Both wrappers must already be in the view tree; otherwise nothing changes.
            MyTreeNode cNode = getNodeFor(
                    (KvtTreeTableNodeInterface) child, false, false);

            if (pNode != null && cNode != null) {
                pNode.remove(cNode, m_visModel);
                m_treeTable.repaint();
            }
        }

        // Node geöffnet
        public void treeOpen(KvTreeNodeInterface treeNode) {

            MyTreeNode parent = (MyTreeNode) treeNode;

            // An already open node is not loaded again.
            if (!parent.isOpen) {
                // View-model notifications are held back while the children are swapped;
                // activateUpdate then sends a single dataChanged.
                m_visModel.deaktivateUpdate();
                parent.isOpen = true;
                // The old collapse entries and the placeholder are removed before the real
                // children are added.
                m_treeTable.removeCollapsedChildren(parent);

                parent.removeAllChildren(m_visModel);

                KvtTreeTableNodeInterface corres = parent.m_node;

                if (corres != null) {
                    // listener of my own
                    if (m_treeTable.m_toggleListener != null) {

                        for (int i = 0; i < m_treeTable.m_toggleListener.size(); i++) {
                            ((KvtTreeToggleListener) m_treeTable.m_toggleListener
                                    .elementAt(i)).treeNodeOpened(corres);
                        }
                    }

                    // The count is read after the table's toggle listeners have run, but before
                    // the model is notified.
                    int count = corres.getChildCount();
                    // show progress monitor.
                    if (count > 75) {
                        // More than 75 children show a progress monitor; closeProgressMonitor is
                        // called after the loop in either case.
                        KvtProgressMonitor.showProgressMonitor(KvtTranslation
                                .getTranslationText("Main.msg.openMaskTitle"),
                                KvtTranslation
                                        .getTranslationText("KvtMaintenanceController.locker.text"),
                                250, 10000);
                    }

                    if (m_model instanceof KvtTreeToggleListener) {
                        ((KvtTreeToggleListener) m_model).treeNodeOpened(corres);
                    }

                    for (int i = 0; i < count; i++) {

                        KvtTreeTableNodeInterface nd = (KvtTreeTableNodeInterface) corres
                                .getChildAt(i);
                        // Invisible model nodes get no wrapper, so view indices can differ from
                        // model indices.
                        if (nd.isVisible()) {
                            parent.add(new MyTreeNode(KvtTreeTable.this,
                                    m_treeTable, m_columns, nd, m_visModel,
                                    m_treeTable), null);
                        }

                    }
                    // close progress monitor
                    KvtProgressMonitor.closeProgressMonitor();
                }
                // true sends dataChanged(1), marking this batch as an addition.
                m_visModel.activateUpdate(true);

                // pos is the row of the opened node counted from the root; with a hidden root it
                // is one row less, but never below 0.
                int pos = getNodePos(parent);
                if (!m_treeTable.isRootVisible()) {
                    pos = Math.max(0, pos - 1);
                }
                // count covers the node itself plus its now visible descendants.
                int count = getOpenNodes(parent) + 1;
                int top = m_treeTable.getScrollPanel().getVScrollbar()
                        .getValue();
                int visible = ((AdjustableDef) m_treeTable.getScrollPanel()
                        .getVScrollbar()).getVisibleAmount();

                // scroll so that the opened node and its children are visible
                if ((top + visible) < pos + count) {
                    // scroll to my pos
                    if (visible < count) {
                        // Scrolling happens only if rows pos to pos+count run past the bottom of
                        // the view: a block taller than the view starts at pos, otherwise it ends
                        // at the bottom. Example: pos 40, count 5, top 30, visible 12 gives 42 <
                        // 45, so scrollTo(33) shows rows 33 to 44.
                        m_treeTable.getScrollPanel().getVScrollbar()
                                .scrollTo(pos);
                    } else {
                        m_treeTable.getScrollPanel().getVScrollbar()
                                .scrollTo(pos + count - visible);
                    }

                }

                // select the opened node if configured
                if (m_treeTable.m_selectOnOpen) {
                    if (corres != null) {
                        // With selectOnOpen the opened node is selected too, deferred like any
                        // other selection.
                        selectNode(corres);
                    }
                }

            }
        }

        /**
         * gets position of node in tree
         * 
         * @param node node
         * @return int
         */
        private int getNodePos(MyTreeNode node) {
            // Counts the rows above the node: the parent's row, then one row plus open descendants
            // for each earlier sibling, then one for the node. Example: root at row 0 with A
            // (open, two children) and B puts B at 0 + (1 + 2) + 1 = 4. A node without parent is
            // at 0.
            int count = 0;
            MyTreeNode parent = (MyTreeNode) node.getParent();
            if (parent != null) {
                count += getNodePos(parent);
                for (int i = 0; i < parent.getChildCount(); i++) {
                    MyTreeNode nd = (MyTreeNode) parent.getChildAt(i);
                    if (nd != null && nd.equals(node)) {
                        count++;
                        return count;
                    }
                    count++;
                    if (!nd.isLeaf()) {
                        count += getOpenNodes(nd);
                    }
                }
                // Reached only if the node is not among its parent's children; the index from
                // getIndex is returned.
                count = parent.getIndex(node);
            }
            return count;
        }

        /**
         * Counts the rows shown below an expanded node, recursively; a collapsed node gives 0.
         */
        private int getOpenNodes(MyTreeNode parent) {
            int count = 0;
            if (!m_treeTable.isCollapsed(parent)) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    MyTreeNode nd = (MyTreeNode) parent.getChildAt(i);
                    count++;
                    if (!nd.isLeaf()) {
                        count += getOpenNodes(nd);
                    }
                }
            }
            return count;
        }

        // Node geschlossen
        public void treeClosed(KvTreeNodeInterface treeNode) {
            // Updates are held back while the children are replaced, as in treeOpen.
            m_visModel.deaktivateUpdate();

            MyTreeNode parent = (MyTreeNode) treeNode;
            parent.isOpen = false;

            if (m_treeTable.m_toggleListener != null) {

                for (int i = 0; i < m_treeTable.m_toggleListener.size(); i++) {
                    ((KvtTreeToggleListener) m_treeTable.m_toggleListener.elementAt(i))
                            .treeNodeClosed(parent.m_node);
                }
            }

            if (m_model instanceof KvtTreeToggleListener) {
                ((KvtTreeToggleListener) m_model).treeNodeClosed(parent.m_node);
            }

            // The wrappers below are dropped and the placeholder is added back, so the node shows
            // as expandable and reloads from the model on its next opening.
            m_treeTable.removeCollapsedChildren(parent);
            parent.removeAllChildren(m_visModel);
            parent.collapse(m_visModel, m_treeTable);

            // false sends dataChanged(2), where treeOpen sends dataChanged(1).
            m_visModel.activateUpdate(false);
        }
    }

    /**
     * View data model whose add, remove and modify notifications can be switched off, so a batch
     * of changes ends in a single dataChanged call.
     */
    private static class MyDefaultTreeDataModel extends KvDefaultTreeDataModel {
        private boolean active = true;

        MyDefaultTreeDataModel(TreeNode root) {
            super(root);
        }

        public void deaktivateUpdate() {
            active = false;
        }

        public void activateUpdate(boolean added) {
            active = true;
            // Passes 1 after an open and 2 after a close.
            if (added) {
                dataChanged(1);
            } else {
                dataChanged(2);
            }
        }

        public void nodeAdded(MutableTreeNode node, TreeNode child) {

            // While inactive, notifications are dropped, not queued.
            if (active) {
                super.nodeAdded(node, child);
            }
        }

        public void nodeRemoved(MutableTreeNode node, TreeNode child) {
            if (active) {
                super.nodeRemoved(node, child);
            }
        }

        public void nodeModified(TreeNode node, int index) {
            if (active) {
                super.nodeModified(node, index);
            }
        }
    }
}
