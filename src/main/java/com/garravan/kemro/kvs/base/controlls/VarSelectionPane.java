package com.garravan.kemro.kvs.base.controlls;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvTreeNodeInterface;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.util.Config;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Panel with a variable tree above a row for adding variables; tree calls are forwarded to the
 * TreeScrollPane.
 */
public class VarSelectionPane extends KvPanel {

    protected static final Category CAT =
        Category.getInstance(VarSelectionPane.class.getName());
    private boolean m_userDefState;

    protected KvPanel m_varAddPanel = new KvPanel();
    protected KvsLabel m_varLabel = new KvsLabel();
    protected KvTextFieldStd m_varField = new KvTextFieldStd();
    protected KvsActionButton m_addVarButton = new KvsActionButton();
    protected KvsActionButton m_defGroupButton = new KvsActionButton();
    protected KvPanel jPanel1 = new KvPanel();
    protected TreeScrollPane m_selectionPane;

    /**
     * Leaves a 5 pixel horizontal gap between the tree and neighbouring regions, with no vertical
     * gap.
     */
    protected BorderLayout borderLayout1 = new BorderLayout(5, 0);
    protected BorderLayout borderLayout2 = new BorderLayout();
    protected Insets insets = new Insets(5, 5, 5, 5);
    protected TreeFilter m_treeFilter;

    private KvTreeNodeInterface m_userNode;

    /**
     * Constructor for VarSelectionPane.
     */
    public VarSelectionPane(TreeFilter treeFilter) {
        super();
        m_treeFilter = treeFilter;
        // Any exception while building the layout is only logged at debug level, and the pane is
        // still created, possibly only partly built.
        try {
            jbInit();
        } catch (java.lang.Exception e) {
            CAT.debug("PDP-Info:", e);
        }
    }

    /**
     * Builds the layout of the pane.
     */
    private void jbInit() {
        this.setLayout(borderLayout1);
        m_selectionPane = new TreeScrollPane();
        m_varLabel.setJustification(10);
        m_varAddPanel.setLayout(borderLayout2);
        m_varField.setMinColumns(20);
        // Input is cut off at 255 characters; 20 columns is the minimum width.
        m_varField.setMaxInput(255);

        // The group button sits in its own left panel, apart from the label, field and add button
        // in the centre.
        KvPanel left = new KvPanel(new FlowLayout());
        jPanel1.setLayout(new FlowLayout());
        left.add(m_defGroupButton);

        m_varAddPanel.add(left, BorderLayout.WEST);
        m_varAddPanel.add(jPanel1, BorderLayout.CENTER);
        m_selectionPane.setPreferredSize(300, 320);

        m_selectionPane.setInsertSorted(false);

        ActionAdapter adapter = new ActionAdapter();
        // Service level from the configuration, 1 when the property is absent; all four input
        // widgets use it as their display level.
        int lvl =
            Config.getIntProperty(
                "PdpServiceLevel",
                1);
        // Both buttons share one adapter, so _actionPerformed has to tell them apart by the event
        // source.
        m_addVarButton.addActionListener(adapter);
        m_defGroupButton.addActionListener(adapter);
        m_addVarButton.setDisplayLevel(lvl);
        m_defGroupButton.setDisplayLevel(lvl);
        m_varField.setDisplayLevel(lvl);
        m_varLabel.setDisplayLevel(lvl);
        this.add(m_selectionPane, BorderLayout.CENTER);
        this.add(m_varAddPanel, BorderLayout.SOUTH);
        jPanel1.add(m_varLabel, null);
        jPanel1.add(m_varField, null);
        jPanel1.add(m_addVarButton, null);
        KvFrame.getInstance().addVisiChangedListener(m_addVarButton);
        KvFrame.getInstance().removeVisiChangedListener(m_addVarButton);
        KvFrame.getInstance().addVisiChangedListener(m_defGroupButton);
        KvFrame.getInstance().removeVisiChangedListener(m_defGroupButton);
        KvFrame.getInstance().addVisiChangedListener(m_varField);
        KvFrame.getInstance().removeVisiChangedListener(m_varField);
        KvFrame.getInstance().addVisiChangedListener(m_varLabel);
        KvFrame.getInstance().removeVisiChangedListener(m_varLabel);
    }

    /**
     * Sets labels for the varpanel.
     * 
     * @param groupName groupname
     * @param selectionBorder border text
     * @param varButton text for variable button VAR ..
     * @param varLabel label of the variable field
     * @param groupButton label for add define var group
     */
    public void setLabels(
        String groupName,
        String selectionBorder,
        String varButton,
        String varLabel,
        String groupButton) {
        m_selectionPane.setSelectedBorderText(groupName);
        m_selectionPane.setSelectionBorderText(selectionBorder);
        m_addVarButton.setText(varButton);
        m_varLabel.setText(varLabel);
        m_defGroupButton.setText(groupButton);
    }

    /**
     * Sets the model.
     * 
     * @param model The model
     */
    public void setSelectionModel(KvDefaultTreeDataModel model) {
        m_selectionPane.setSelectionModel(model);
    }

    /**
     * Selects specific variable item in the dialog.
     * 
     * @param key refering to the variable
     */
    public void selectTreeItem(String key) {
        m_selectionPane.selectTreeItem(key);
    }

    /**
     * Sets the model for selected items.
     * 
     * @param model The model
     */
    public void setSelectedModel(KvDefaultListModel model) {
        m_selectionPane.setSelectedModel(model);
    }

    /** Sets max. selectable items. */
    public void setMaxSelection(int count) {
        m_selectionPane.setMaxSelection(count);
    }

    /**
     * Enables the user group button.
     * 
     * @param enable The state
     */
    public void enableUserdefined(boolean enable) {
        // The flag is kept separately, so isEnableUserdefined reports the requested state rather
        // than the button's visibility.
        m_userDefState = enable;
        m_defGroupButton.setVisible(enable);
        // The parent is laid out again so the hidden button gives up its space at once.
        m_defGroupButton.getParent().doLayout();
        repaint();
    }

    /**
     * Gets the enable state of the user group button.
     * 
     * @return boolean
     */
    public boolean isEnableUserdefined() {
        return m_userDefState;
    }

    /**
     * Returns the common group node object to add user defined
     * sub nodes.
     * 
     * @return <code>KvTreeNodeInterface</code>
     */
    public KvTreeNodeInterface getUserNode() {
        return m_userNode;
    }

    /**
     * Sets the panel enabled.
     * 
     * @param state enabled
     */
    public void setEnabled(boolean state) {
        // Container.setEnabled does not pass the state on to children, so each input is switched
        // here; the label keeps its own state.
        super.setEnabled(state);
        m_selectionPane.setEnabled(state);
        m_addVarButton.setEnabled(state);
        m_varField.setEnabled(state);
        m_defGroupButton.setEnabled(state);
        repaint();
    }

    /**
     * Sets help ids of textfield for text input.
     * 
     * @param id the help ID
     */
    public void setHelpId(String id) {
        // For example, id "cfg" gives the help ID "cfg.setup.addVarFld".
        m_varField.setHelpID(id + ".setup.addVarFld");
    }

    /**
     * Sets visibility of user defined part.
     * 
     * @param state to set
     */
    public void setUserDefPartVisible(boolean state) {
        // Hides the whole bottom row, group button included, whatever enableUserdefined last set.
        m_varAddPanel.setVisible(state);
    }

    /**
     * Sets the default message title shown in an empty list.
     * 
     * @param t The message
     */
    public void setMsgTitle(String t) {
        m_selectionPane.setMsgTitle(t);
    }

    /**
     * Sets the default message shown in an empty list.
     * 
     * @param t <code>String</code> Message text
     */
    public void setMsgText(String t) {
        m_selectionPane.setMsgText(t);
    }

    /**
     * _actionPerformed
     * 
     * @param e ActionEvent
     */
    public void _actionPerformed(ActionEvent e) {

    }

    /**
     * Forwards every button event to _actionPerformed, which does nothing in this class, so
     * behaviour comes only from an override.
     */
    class ActionAdapter implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            _actionPerformed(e);
        }
    }
}
