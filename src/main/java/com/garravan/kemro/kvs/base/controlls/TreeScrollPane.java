/*
 * A two-column chooser: a tree of available items on the left, a list of chosen items on the
 * right, add and remove buttons between them and up/down buttons on the east side that reorder the
 * chosen list. elemTable maps each key to every non-group tree node carrying it, so adding or
 * removing one entry sets or clears the selected flag on all nodes with that key at once. The two
 * model setters install the tree and list models and register this panel as their
 * DataSourceListener; contentsChanged and dataRemoved then keep elemTable in step with the tree
 * model. Adding goes through insertSortedFromTo, which enforces the selection limit, and button
 * enablement is recomputed by updateButtonState and the selection listeners after each change.
 */
package com.garravan.kemro.kvs.base.controlls;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvList;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;
import com.garravan.kemro.kv.widgets.list.KvListSelectionListenerInterface;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvTreePath;
import com.garravan.kemro.kv.widgets.tree.KvTreeSelectionEvent;
import com.garravan.kemro.kv.widgets.tree.KvTreeSelectionListenerInterface;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.util.ImageLoader;

import rentaria.awt.layout.VFlowLayout;
import rentaria.datasource.DataSource;
import rentaria.datasource.DataSourceListener;
import rentaria.datasource.tree.TreeNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class shows the tree and its elements. If an element is selected, it is
 * not possible to select it again. An element with same key could be double
 * selected.
 */
public class TreeScrollPane extends KvPanel implements KvListSelectionListenerInterface,
                                                KvTreeSelectionListenerInterface,
                                                DataSourceListener {
    /**
     * Failures while building the panel or reading a tree selection are only written here at debug
     * level, never rethrown.
     */
    protected final static Category CAT = Category.getInstance(TreeScrollPane.class.getName());
    /**
     * True places new entries in case-insensitive alphabetical order; false inserts at the chosen
     * list's selected row, or appends when no row is selected.
     */
    boolean m_sort = true;

    /**
     * Its scroll panel becomes the left column of contentPanel.
     */
    LoadableTree selectionTree = new LoadableTree();
    /**
     * Holds the chosen entries, expected to be ListNode instances since several handlers cast them
     * to ListNode.
     */
    KvList selectedList = new KvList();

    /**
     * Middle column holding the add, remove-all and remove buttons from top to bottom.
     */
    KvPanel controlPanel = new KvPanel();
    KvPanel contentPanel = new KvPanel();

    KvsActionButton addButton = new KvsActionButton();

    KvsActionButton removeButton = new KvsActionButton();


    KvsActionButton removeAllButton = new KvsActionButton();

    private KvTitledBorder selectionTreeBorder;
    private KvTitledBorder selectedListBorder;

    private KvDefaultListModel selectedModel;
    private KvDefaultTreeDataModel selectionModel;

    /**
     * The three button listeners are created once here and attached in jbInit.
     */
    private AddButtonActionListener addListener = new AddButtonActionListener();
    private RemoveAllButtonActionListener   removeAllListener =
        new RemoveAllButtonActionListener();
    private RemoveButtonActionListener      removeListener =
        new RemoveButtonActionListener();
    /**
     * Created by the first setSelectedModel call; it forwards list selection and list model
     * changes to the order-button handlers.
     */
    private ListAdapter m_listAdapter;

    /**
     * Key to Vector of tree nodes with that key; an empty Vector marks a key registered by
     * selectTreeItem, or emptied by dataRemoved, with no node currently stored.
     */
    private Hashtable elemTable = new Hashtable(20);
    /**
     * -1 means no limit; insertSortedFromTo refuses an add once the chosen list holds this many
     * entries.
     */
    private int m_maxSelection = -1;

    /**
     * Placed at BorderLayout.EAST; its two buttons move the selected chosen entry one row up or
     * down.
     */
    protected KvPanel            m_orderPanel = new KvPanel();
    protected KvsActionButton m_upButton = new KvsActionButton();
    protected KvsActionButton m_downButton = new KvsActionButton();

    /**
     * Title and text for the dialog shown when the limit blocks an add; the limit number is
     * appended to the text.
     */
    private String m_msgTitle;
    private String m_msgText;

    /**
     * Any exception from jbInit is logged and swallowed, so a failure leaves a partially built
     * panel instead of failing construction.
     */
    public TreeScrollPane() {
        try {
            jbInit();
        }
        catch (Exception exception) {
            CAT.debug(null,exception);
        }
    }

    /**
     * A null argument is replaced by an empty tree model, so the tree always has a model after
     * this call.
     */
    public void setSelectionModel(KvDefaultTreeDataModel selectionModel) {

        //we remove the listener from current model
        if (this.selectionModel != null) {
            // Detaching first stops the old model's change events from reaching contentsChanged
            // and dataRemoved.
            this.selectionModel.removeDataSourceListener(this);
        }

        if (selectionModel == null) {
            selectionModel = new KvDefaultTreeDataModel();
        }

        this.selectionModel = selectionModel;
        selectionTree.setModel(this.selectionModel);

        //Collaps the tree
        collapseAllNodes( selectionModel.getRoot());
        // Nodes were collapsed without notification, so this single nodeModified call on the root
        // reports the collapse once.
        selectionTree.getModel().nodeModified(selectionTree.getModel().getRoot(),
                                              0x01);

        //add the listener to the new model
        this.selectionModel.addDataSourceListener(this);

        // The table is rebuilt from the new root's leafs so nodes of the replaced model do not
        // remain in it.
        ITreeNode root = (ITreeNode)this.selectionModel.getRoot();
        ITreeNode[] children = root.getLeafs();
        // Because the table starts empty here, updateElementTable never meets an empty Vector and
        // never reads selectedModel during this call.
        elemTable = new Hashtable(20);
        updateElementTable(children);
        // Clears the selected flag on all nodes just indexed and disables add and remove; the
        // chosen list itself is left unchanged.
        deselectTreeElements();
    }

    /**
     * Iterates through the tree and collapses all nodes.
     * @param node The current node
     */
    private void collapseAllNodes(TreeNode node) {
        // Leaves end the recursion.
        if (node.getChildCount() <= 0)
            return;
        // Walks the children through getNextSibling until it returns null, collapsing each one
        // before descending into its own children.
        TreeNode child = node.getFirstChild();
        while (true) {
            selectionTree.collapseNodeWithoutNotify(child);
            if (child.getChildCount() > 0)
                collapseAllNodes(child);
            child = child.getNextSibling();
            if (child == null)
                break;
        }
    }

    /**
     * This method updates the element lookup table
     * <br>If the used element is not unique, its selection state will be
     * set to true, if the element with the same key is already in the
     * selectedModel.
     * @param elements elements to add to the lookup table
     */
    void updateElementTable(ITreeNode[] elements) {
        // Example: key "A" maps to [n1] with n1 selected; a new node n2 with key "A" gets
        // selected=true from n1 and the entry becomes [n1, n2].
        for (int i = 0; i < elements.length; i++) {
            ITreeNode actElement = elements[i];

            // Group nodes get no table entry; only their leafs are added.
            if (actElement.isGroupElement()) {
                continue;
            }
            String key = actElement.getKey();

            if (elemTable.containsKey(key)) {
                Vector elems = (Vector)elemTable.get(key);

                // A node already stored is skipped, so calling this again with the same leafs adds
                // no duplicates.
                if (elems.contains(actElement)) {
                    continue;
                }
                else {
                    // An empty Vector has no node to copy a flag from, so the node is marked
                    // selected when any chosen entry's data equals its data.
                    if (elems.size() <= 0) {
                        int len = selectedModel.getDataCount();

                        for (int x = 0; x < len; x++) {
                            if ( ( (ListNode)selectedModel.getElementAt(x)).
                                getData().equals(actElement.getData())) {
                                actElement.setSelected(true);
                                break;
                            }
                        }
                    }
                    else {
                        // The first node's flag stands for the whole key because add and remove
                        // always set every node of a key together.
                        actElement.setSelected( ( (ITreeNode)elems.elementAt(0)).isSelected());
                    }

                    elems.addElement(actElement);
                }
            }
            else {
                Vector elems = new Vector();
                elems.addElement(actElement);
                // The first node seen for a key keeps whatever selected flag it already has.
                elemTable.put(key, elems);
            }
        }
    }

    /**
     * The new model must not be null because its size is read below; the old model loses both this
     * panel and the adapter as listeners.
     */
    public void setSelectedModel(KvDefaultListModel selectedModel) {
        if (this.selectedModel != null) {
            this.selectedModel.removeDataSourceListener(this);
            if (m_listAdapter != null) {
                this.selectedModel.removeDataSourceListener(m_listAdapter);
            }
        }

        this.selectedModel = selectedModel;
        selectedList.setModel(this.selectedModel);
        // Remove stays off until valueChanged sees a selected row in the list.
        removeButton.setEnabled(false);

        if (this.selectedModel.getSize() > 0) {
            // Remove-all follows the panel's enabled state when there is something to remove.
            removeAllButton.setEnabled(isEnabled());
        }
        else {
            removeAllButton.setEnabled(false);
        }

        // Only disables add when the list is already full; add is not switched on here in any
        // case.
        if ( (m_maxSelection > 0) &&
            (this.selectedModel.getSize() >= m_maxSelection)) {
            addButton.setEnabled(false);
        }

        removeButton.repaint();
        removeAllButton.repaint();
        addButton.repaint();

        this.selectedModel.addDataSourceListener(this);

        // One adapter is registered on the list once and moved to each new model.
        if (m_listAdapter == null) {
            m_listAdapter = new ListAdapter();
            selectedList.addListSelectionListener(m_listAdapter);
        }
        // The adapter follows the list to each new model so the order buttons react to that
        // model's changes.
        selectedModel.addDataSourceListener(m_listAdapter);
    }

    /**
     * The border exists only after jbInit has run in the constructor.
     */
    public void setSelectionBorderText(String text) {
        selectionTreeBorder.setTitleString(text);
    }

    public void setSelectedBorderText(String text) {
        selectedListBorder.setTitleString(text);
    }

    /**
     * Buttons are not updated here; the new limit applies from the next add or setSelectedModel
     * call.
     */
    public void setMaxSelection(int maxSelection) {
        m_maxSelection = maxSelection;
    }

    /**
     * Affects only entries inserted after the call; existing order is kept.
     */
    public void setInsertSorted(boolean sort) {
        m_sort = sort;
    }

    public int getMaxSelection() {
        return m_maxSelection;
    }

    /**
     * Remove-all is left as it is, since the chosen list does not change here.
     */
    public void deselectTreeElements() {
        Enumeration elemEnum = elemTable.elements();

        while (elemEnum.hasMoreElements()) {
            Vector elems = (Vector)elemEnum.nextElement();

            Enumeration vecEnum = elems.elements();
            ITreeNode node = null;

            while (vecEnum.hasMoreElements()) {
                node = (ITreeNode)vecEnum.nextElement();
                node.setSelected(false);
            }
        }

        addButton.setEnabled(false);
        addButton.repaint();

        removeButton.setEnabled(false);
        removeButton.repaint();

        selectionTree.repaint();
    }

    /**
     * This method is called to show a selected tree element in the list of
     * selected items.
     * @param key required parameter; must not be null; if you want to remove
     * an element from the selected list, you have to call first the
     * deselectTreeElements() and then call the selectTreeItem() method
     * for every element, which has to be shown as selected.
     */
    public void selectTreeItem(String key) {
        // Only selected flags change; the chosen list model is not touched. An unknown key gets an
        // empty Vector so a node with that key arriving later through updateElementTable is
        // checked against the chosen list.
        if (elemTable.containsKey(key)) {
            Vector elems = (Vector)elemTable.get(key);
            Enumeration vecEnum = elems.elements();
            ITreeNode node = null;

            while (vecEnum.hasMoreElements()) {
                node = (ITreeNode)vecEnum.nextElement();
                node.setSelected(true);
            }
        }
        else
            elemTable.put(key, new Vector());
    }

    /**
     * Add follows only the selectability of the last selected tree object and is left unchanged
     * when nothing is selected in the tree.
     */
    void updateButtonState() {
        // A non-empty list enables remove-all only if the panel is enabled; an empty or missing
        // list disables both remove buttons.
        if ( (selectedModel != null) && (selectedModel.getSize() > 0)) {
            removeAllButton.setEnabled(isEnabled());
            removeAllButton.repaint();
        }
        else {
            removeButton.setEnabled(false);
            removeAllButton.setEnabled(false);
            removeButton.repaint();
            removeAllButton.repaint();
        }

        if (selectionModel != null) {
            Object[] paths = selectionTree.getSelectedObjects();

            if (paths != null && paths.length > 0) {
                ITreeNode elemTmp = (ITreeNode)paths[paths.length - 1];
                addButton.setEnabled(elemTmp.isSelectable());
                addButton.repaint();
            }
        }
    }

    /**
     * Returns false when the limit is reached or, in sorted mode, when the element is null;
     * otherwise inserts and returns true.
     */
    boolean insertSortedFromTo(Object elemToInsert,
                               KvDefaultListModel target) {
        // Example: limit 3 and 3 entries already present gives false and nothing is inserted.
        if ( (m_maxSelection > -1) && (target.getSize() >= m_maxSelection)) {
            return false;
        }

        if (m_sort) {
            int insPos = 0;

            if (elemToInsert == null) {
                return false;
            }

            // Linear scan comparing lower-cased toString values; example: list [apple, Cherry] and
            // "banana" stops at index 1 because "banana" sorts before "cherry", giving [apple,
            // banana, Cherry].
            while ( (insPos < target.getSize()) &&
                   (elemToInsert.toString().toLowerCase().
                    compareTo(target.getElementAt(insPos).toString().
                              toLowerCase()) > 0)) {
                insPos++;
            }

            // Each change is bracketed by writeBegin and writeFinish; the finally block closes the
            // bracket even if addData throws.
            target.writeBegin();
            try {
                target.addData(elemToInsert, insPos);
            }
            finally {
                target.writeFinish();
            }
        }
        else {
            //first try: insert it at the position of the actual selected element
            int selectedIndex = selectedList.getSelectedIndex();

            // The new entry takes the selected row's index, pushing that row down by one.
            if (selectedIndex != -1) {
                target.writeBegin();
                try {
                    target.addData(elemToInsert,selectedIndex);
                }
                finally {
                    target.writeFinish();
                }
            }
            else {
                target.writeBegin();
                try {
                    target.addData(elemToInsert);
                }
                finally {
                    target.writeFinish();
                }
            }
        }
        return true;
    }

    /**
     * Builds the three-column content panel with DoubleListLayout and the east order panel, then
     * wires the listeners; this panel listens to the list for the remove button, while ListAdapter
     * later handles the order buttons.
     */
    private void jbInit() {
        contentPanel.setLayout(new DoubleListLayout());
        add(contentPanel);

        selectedList.addListSelectionListener(this);

        contentPanel.add(selectionTree.getScrollPanel());
        contentPanel.add(controlPanel);

        // The list gets its own scroll panel, which forms the right column of contentPanel.
        KvScrollPanel scrollPaneList = new KvScrollPanel(selectedList, true);
        selectedList.setScrollPane(scrollPaneList);
        contentPanel.add(scrollPaneList);

        addButton.setEnabled(false);

        //Create a nifty little control panel
        controlPanel.setLayout(new VFlowLayout(1, 0, 0));
        // The order of these add calls fixes the vertical order of the buttons.
        controlPanel.add(addButton, null);
        controlPanel.add(removeAllButton, null);
        controlPanel.add(removeButton, null);
        addButton.setText(">");
        addButton.addActionListener(addListener);

        removeAllButton.setText("<<");
        removeAllButton.addActionListener(removeAllListener);
        removeButton.setText("<");
        removeButton.addActionListener(removeListener);
        // No models exist yet, so this call only disables the two remove buttons.
        updateButtonState();

        // Tree selection changes reach valueChanged(KvTreeSelectionEvent) to drive the add button.
        selectionTree.addTreeSelectionListener(this);
        selectionTreeBorder = new KvTitledBorder();
        selectionTree.getScrollPanel().setBorder(selectionTreeBorder);

        selectedListBorder = new KvTitledBorder();
        selectedList.getScrollPanel().setBorder(selectedListBorder);

        removeButton.setEnabled(false);

        // One adapter serves both order buttons and tells them apart by the event source.
        ActionAdapter actionAdapter = new ActionAdapter();
        m_upButton.addActionListener(actionAdapter);
        m_downButton.addActionListener(actionAdapter);

        m_orderPanel.setLayout(new VFlowLayout(1, 0, 0));
        // Icons are loaded by file name through ImageLoader.
        m_upButton.setIcon(ImageLoader.loadStdIcon("up24.gif"));
        m_downButton.setIcon(ImageLoader.loadStdIcon("down24.gif"));

        //initial disable
        m_upButton.setEnabled(false);
        // Both stay disabled until a list selection event enables them.
        m_downButton.setEnabled(false);
        m_orderPanel.add(m_upButton);
        m_orderPanel.add(m_downButton);
        // The order panel sits at the east edge, beside the content panel.
        add(m_orderPanel, BorderLayout.EAST);

    }

    /**
     * Enabling recomputes the buttons from the current state; example: row 0 selected in a
     * three-row list turns remove on, up off and down on.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        selectedList.setEnabled(enabled);
        selectionTree.setEnabled(enabled);
        // Remove-all is on only when enabled and the list model exists and is non-empty.
        removeAllButton.setEnabled(enabled && selectedModel != null &&
                                   selectedModel.getSize()>0);
        if (!enabled) {
            addButton.setEnabled(false);
            removeButton.setEnabled(false);
            m_upButton.setEnabled(false);
            m_downButton.setEnabled(false);
        }
        else {
            updateButtonState();
            int idx = selectedList.getSelectedIndex();
            removeButton.setEnabled(idx >= 0);
            m_upButton.setEnabled(idx > 0);
            m_downButton.setEnabled(idx >= 0 &&
                                    idx < selectedList.getModel().getSize() - 1);
        }
        repaint();
    }

// ------------------------------------------------------------------------
//  DataSource Listener
// ------------------------------------------------------------------------
    public void contentsChanged(int changeState,
								 rentaria.datasource.DataSource dataSource) {
        // Only tree model changes extend the element table; list model changes just refresh the
        // buttons. New leafs are added but stale ones are not removed here.
        if (dataSource == selectionModel) {
            ITreeNode root = (ITreeNode)selectionModel.getRoot();
            ITreeNode[] children = root.getLeafs();
            updateElementTable(children);
        }
        updateButtonState();
    }

    /**
     * Treats data as a tree node and drops its children from their key Vectors, expanding non-leaf
     * children into their leafs; Vectors left empty stay in the table.
     */
    public void dataRemoved(Object data,
							rentaria.datasource.DataSource dataSource) {
        if (dataSource == selectionModel) {
            ITreeNode node = (ITreeNode)data;
            int len = node.getChildCount();

            for (int i = 0; i < len; i++) {
                ITreeNode elem = (ITreeNode)node.getChildAt(i);

                //If the child element is not a leaf, we have to split
                //the element to leafs
                if (! (elem.isLeaf())) {
                    //We search for all leafs and remove them seperatly
                    ITreeNode[] leafs = elem.getLeafs();
                    for (int j = 0; j < leafs.length; j++) {
                        // Group leafs never entered the table, so there is nothing to remove for
                        // them.
                        if (leafs[j].isGroupElement())
                            continue;
                        if (elemTable.containsKey(leafs[j].getKey())) {
                            Vector vec = (Vector)elemTable.get(leafs[j].getKey());
                            vec.removeElement(leafs[j]);
                        }
                    }
                }

                else {
                    if (elem.isGroupElement())
                        continue;
                    if (elemTable.containsKey(elem.getKey())) {
                        Vector vec = (Vector)elemTable.get(elem.getKey());
                        vec.removeElement(elem);
                    }
                }
            }
        }
    }


//------------------------------------------------------------------------------
//   Selection Listener
//------------------------------------------------------------------------------
    public void valueChanged(KvListSelectionEvent e) {
        // Remove is enabled whenever a list row is selected and disabled when the index is
        // negative.
        if (selectedList.getSelectedIndex() < 0) {
            removeButton.setEnabled(false);
        }
        else {
            removeButton.setEnabled(true);
        }
        removeButton.repaint();
    }

    /**
     * Add is enabled only for a node that is not yet selected, has no error and is selectable; a
     * null path disables it.
     */
    public void valueChanged(KvTreeSelectionEvent e) {
        KvTreePath actPath = e.getPath();
        if (actPath == null) {
            addButton.setEnabled(false);
            addButton.repaint();
            return;
        }
        try {
            ITreeNode actNode = (ITreeNode)actPath.getLastPathComponent();

            if (!actNode.isSelected() && !actNode.isError() &&
                actNode.isSelectable()) {
                addButton.setEnabled(true);
            }
            else {
                addButton.setEnabled(false);
            }
            addButton.repaint();
        }
        catch (Exception ex) {
            CAT.debug(null,ex);
        }
    }

    /**
     * Builds a chosen-list entry from the node's data and key, with the data's toString as display
     * text.
     */
    protected ListNode createListNode(ITreeNode elem) {
        return new ListNode(elem.getData(), elem.getKey(),
                            elem.getData().toString());
    }

    /**
     * Clears the selected flag on every tree node sharing the removed entry's key and reports each
     * one to the tree model; an unknown key changes nothing.
     */
    protected void listElemRemoved(ListNode removedElem) {
        //get all Elements of the TreenodeList-Elements with specific key
        Vector v = (Vector)elemTable.get(removedElem.getKey());
        if (v != null) {
            Enumeration e = v.elements();
            while (e.hasMoreElements()) {
                ITreeNode actElem = (ITreeNode)e.nextElement();
                actElem.setSelected(false);
                selectionModel.nodeModified(actElem, 4);
            }
        }
    }

    //############## Order buttons and listener ############################
    public void _valueChanged(KvListSelectionEvent e) {
        // Example with four rows: last index 3 turns up on and down off, and index 0 turns up off
        // and down on.
        if (e.getLastIndex() > 0) {
            m_upButton.setEnabled(true);
        }
        else {
            m_upButton.setEnabled(false);
            m_downButton.setEnabled(true);
        }

        // Down is off at the last row or when the event reports no index (-1).
        if ( (e.getLastIndex() == selectedList.getModel().getSize() - 1) ||
            (e.getLastIndex() == -1)) {
            m_downButton.setEnabled(false);
        }
        else {
            m_downButton.setEnabled(true);
        }
        m_upButton.repaint();
        m_downButton.repaint();

    }

    public void _contentsChanged() {
    }

    public void _intervalAdded() {
    }

    /**
     * After any removal the old selection may be gone, so both order buttons are switched off.
     */
    public void _intervalRemoved() {
        m_upButton.setEnabled(false);
        m_downButton.setEnabled(false);
        m_upButton.repaint();
        m_downButton.repaint();
    }

    /**
     * Title and text are used only by the dialog in the add handler.
     */
    protected void setMsgTitle(String title) {
        m_msgTitle = title;
    }

    protected void setMsgText(String text) {
        m_msgText = text;
    }

//------------------------------------------------------------------------------
//  Listener
//------------------------------------------------------------------------------
    class ListAdapter implements KvListSelectionListenerInterface,
                                                 DataSourceListener {
        /**
         * List selection changes drive the up/down buttons through _valueChanged.
         */
        public void valueChanged(KvListSelectionEvent e) {
            TreeScrollPane.this._valueChanged(e);
        }

        public void dataRemoved(Object data,
								rentaria.datasource.DataSource
								dataSource) {}

        public void contentsChanged(int changeState,
                                rentaria.datasource.DataSource dataSource) {
            // Change codes 1, 2 and 4 are dispatched to the three handlers; any other code is
            // ignored.
            switch (changeState) {
            case 1:
                TreeScrollPane.this._intervalAdded();
                break;
            case 2:
                TreeScrollPane.this._intervalRemoved();
                break;
            case 4:
                TreeScrollPane.this._contentsChanged();
                break;
            }
        }
    }

    /**
     * Moves the selected chosen entry one row up or down and keeps the selection on the moved
     * entry.
     */
    class ActionAdapter implements java.awt.event.ActionListener {
        public void actionPerformed(ActionEvent e) {
            KvListModelInterface model =
                TreeScrollPane.this.selectedList.getModel();
            if (e.getSource().equals(TreeScrollPane.this.m_upButton)) {
                int pos =
                    TreeScrollPane.this.selectedList.getSelectedIndex();
                // Nothing happens at the top row or when no row is selected.
                if (pos <= 0 || pos >= model.getSize()) {
                    return;
                }
                Object o = model.getElementAt(pos);
                // Removal and reinsertion share one write bracket; example: pos 2 moves the entry
                // to index 1 and selects index 1.
                model.writeBegin();
                try {
                    model.removeData(pos);
                    model.addData(o, pos - 1);
                    TreeScrollPane.this.selectedList.setSelectedIndex(pos - 1);
                }
                finally {
                    model.writeFinish();
                }
                if (!TreeScrollPane.this.m_downButton.isEnabled()) {
                    TreeScrollPane.this.m_downButton.setEnabled(true);
                    TreeScrollPane.this.m_downButton.repaint();
                }
                // The entry reached the top row, so up is switched off.
                if ( (pos - 1) == 0) {
                    TreeScrollPane.this.m_upButton.setEnabled(false);
                    TreeScrollPane.this.m_upButton.repaint();
                }
            }
            if (e.getSource().equals(TreeScrollPane.this.m_downButton)) {
                int pos = TreeScrollPane.this.selectedList.getSelectedIndex();
                // Nothing happens at the last row or when no row is selected.
                if (pos < 0 ||
                    pos >= TreeScrollPane.this.selectedList.getModel().getSize() - 1) {
                    return;
                }
                if (!TreeScrollPane.this.m_upButton.isEnabled()) {
                    TreeScrollPane.this.m_upButton.setEnabled(true);
                    TreeScrollPane.this.m_upButton.repaint();
                }
                model = TreeScrollPane.this.selectedList.getModel();
                Object o = model.getElementAt(pos);
                model.writeBegin();
                try {
                    model.removeData(pos);
                    // Example: four rows and pos 2 moves the entry to 3, which equals size - 1, so
                    // down is then disabled.
                    model.addData(o, pos + 1);
                }
                finally {
                    model.writeFinish();
                }
                TreeScrollPane.this.selectedList.setSelectedIndex(pos + 1);
                if ( (pos + 1) == model.getSize() - 1) {
                    TreeScrollPane.this.m_downButton.setEnabled(false);
                    TreeScrollPane.this.m_downButton.repaint();
                }
            }
        }
    }



    /**
     * Tree flags are cleared for every entry while the entries are still in the model; only then
     * is the model emptied.
     */
    private class RemoveAllButtonActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            //First we have to go through all nodes and
            //set all violated elements to deselect
            int len = selectedModel.getDataCount();
            // Uses getDataCount for the count and casts each entry to ListNode to reach its key.
            for (int i = 0; i < len; i++) {
                ListNode elem = (ListNode)selectedModel.getElementAt(i);
                listElemRemoved(elem);
            }

            //then we can delete the elements
            selectedModel.writeBegin();
            try {
                selectedModel.removeAll();
            }
            finally {
                selectedModel.writeFinish();
            }
            updateButtonState();
        }
    }


    private class RemoveButtonActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            // Pressing remove without a selected row does nothing.
            int selIndex = selectedList.getSelectedIndex();

            if (selIndex < 0) {
                return;
            }


            // Read before the row is removed so the removed entry's key is still available for
            // listElemRemoved.
            ListNode elemToRemove = (ListNode)
                selectedList.getSelectedValue();

            selectedModel.writeBegin();
            try {
                selectedModel.removeData(selIndex);
            }
            finally {
                selectedModel.writeFinish();
            }
            listElemRemoved(elemToRemove);
            // Clearing the selection lets valueChanged switch remove off again.
            selectedList.clearSelection();

            selectionTree.repaint();

            updateButtonState();
        }
    }

    /**
     * A group selection adds each eligible leaf in turn; if the limit is hit, a dialog appears and
     * the remaining leafs are skipped while earlier ones stay added. Example: limit 2, one entry
     * present, three eligible leafs: the first is added, the second is refused.
     */
    private class AddButtonActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            Object[] paths = selectionTree.getSelectedObjects();
            // Uses the last selected tree object; the add button is only enabled while a tree
            // object is selected.
            ITreeNode mainElem =
                    (ITreeNode)paths[paths.length - 1];
            ITreeNode[] ins = null;

            if (mainElem.isGroupElement()) {
                ins = mainElem.getLeafs();
            }
            else {
                ins = new ITreeNode[1];
                ins[0] = mainElem;
            }

            ITreeNode elem = null;
            for (int i = 0; i < ins.length; i++) {
                elem = ins[i];
                if (elem.isGroupElement())
                    continue;

                // A selected flag means an entry with this key is already chosen, so the leaf is
                // not added twice.
                if ( (!elem.isSelectable()) || (elem.isSelected()) ||
                    (elem.isError()))   {
                    continue;
                }

                //Generate new elem
                ListNode newElem = new ListNode(elem.getData(),
                                                 elem.getKey(),
                                                 elem.getData().toString());

                if (!insertSortedFromTo(newElem, selectedModel)) {
                    KvMessageDialog.showMessage(m_msgText +
                            m_maxSelection,m_msgTitle,true,null);
                    return;
                }

                //Set all the states for all elements, with the same
                //key as the new inserted one
                Enumeration vecEnum = ( (Vector)elemTable.
                                        get(elem.getKey())).elements();
                // Marks every tree node with this key as selected and reports each change to the
                // tree model.
                while (vecEnum.hasMoreElements()) {
                    ITreeNode actElem = (ITreeNode)vecEnum.nextElement();
                    actElem.setSelected(true);
                    selectionModel.nodeModified(actElem, 4);
                }
            }
            selectedList.clearSelection();
            // Deselecting the tree node after adding it leaves no current tree selection for add
            // to act on again.
            if (selectionTree.getSelectedObjects() != null &&
                selectionTree.getSelectedObjects().length > 0) {
                selectionTree.deselectNode( (TreeNode) (selectionTree.
                                                    getSelectedObjects()[0]));
            }
            selectionTree.repaint();
            updateButtonState();
        }
    }

    /**
     * Lays out three columns: tree, button panel and chosen list, with 10-pixel gaps between them.
     */
    public class DoubleListLayout implements java.awt.LayoutManager {
        public DoubleListLayout() {
        }

        public void addLayoutComponent(String name, Component comp) {
        }

        public void removeLayoutComponent(Component comp) {
        }

        /**
         * The preferred width counts the list's scroll panel twice plus the button panel; the
         * height is the list's height, and the tree's size is not used.
         */
        public Dimension preferredLayoutSize(Container parent) {
            return new Dimension(
                            selectedList.getScrollPanel().getPreferredSize().
                            width * 2
                            + controlPanel.getPreferredSize().width,
                            selectedList.getScrollPanel().getPreferredSize().
                            height);
        }

        public Dimension minimumLayoutSize(Container parent) {
            return preferredLayoutSize(parent);
        }

        public void layoutContainer(Container parent) {
            Dimension d = parent.getSize();

            // Example: parent width 420 and button panel width 40 give (420-40-20)/2 = 180; the
            // tree spans 0-180, the buttons start at 190 and the list spans 240-420.
            int width1 = (d.width - controlPanel.getPreferredSize().width - 20) /
                    2;

            selectionTree.getScrollPanel().setBounds(0, 0, width1, d.height);

            controlPanel.setBounds(10 + width1, 0,
                                   controlPanel.getPreferredSize().width,
                                   d.height);

            selectedList.getScrollPanel().setBounds(
                            20 + width1 + controlPanel.getPreferredSize().width,
                            0, width1, d.height);
        }
    }
}
