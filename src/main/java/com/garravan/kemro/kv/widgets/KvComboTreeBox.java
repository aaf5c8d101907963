package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.tree.KvTreeModelInterface;

import rentaria.awt.EComboTreeBox;
import rentaria.awt.item.Item;
import rentaria.datasource.tree.TreeDataSource;
import rentaria.datasource.tree.TreeNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

/**
 * Pendant of KvComboListBox in the tree world.
 * 
 */
public class KvComboTreeBox extends EComboTreeBox {
    private Dimension preferredSize = null;
    private Color bgColor = null;

    /**
     * Empty Contructor: initialize with empty combo box.
     * 
     * @see #KvComboTreeBox(KvTreeModelInterface)
     */
    public KvComboTreeBox() {
        this(null);
    }

    /**
     * Constructor with a model for parameter of the KvComboTreeBox.
     * 
     * @param model
     *            the tree model
     */
    public KvComboTreeBox(KvTreeModelInterface model) {
        super(model);
        setFont(KvConstants.DEF_LABEL_FONT);
        setListFont(KvConstants.DEF_LABEL_FONT);
        setPreferredSize(KvConstants.DEF_COMBO_W, KvConstants.DEF_COMBO_H);
    }

    /**
     * Set a model.
     * 
     * @param model
     *            the tree model
     * @see #getModel
     */
    public void setModel(KvTreeModelInterface model) {
        super.setTreeDataSource(model);
    }

    /**
     * Get the current model.
     * 
     * @see #setModel(KvTreeModelInterface)
     */
    public KvTreeModelInterface getModel() {
        TreeDataSource tree = super.getTreeDataSource();
        // Returns null when the tree data source is not a KvTreeModelInterface, including when
        // none is set.
        return (tree instanceof KvTreeModelInterface) ? (KvTreeModelInterface) tree : null;
    }

    /**
     * Get the selected item.
     */
    public Item getSelectedItem() {
        return super.getValueAsItem();
    }

    /**
     * Set a new selected node in tree box, set the state in popup and fire actionEvent
     * 
     * @see #setSelectedNodeInPopup
     * @see #fireActionEvent
     */
    public void setSelectedNode(TreeNode node) {
        // Selection, popup update and action event run in this order, and the event is fired on
        // every call.
        this.getTreeBox().selectNode(node);
        setSelectedNodeInPopup(node);
        fireActionEvent();
    }

    /**
     * Does nothing. Subclasses may overwrite
     */
    protected void setSelectedNodeInPopup(TreeNode node) {}

    /**
     * Set list font.
     * 
     * @param font
     *            the font
     */
    public void setListFont(Font font) {
        this.getContentComponent().setFont(font);
    }

    // ----------------------------------------------
    // "FIXIT" FIXIT hacks from here on!
    // If you need one of the following methods
    // you should replace these hacks with a more
    // general solution.

    /**
     * Sets the preferred size of the combo box.
     * 
     * @param pref
     *            the size of the combo box
     */
    public void setPreferredSize(Dimension pref) {
        // Unlike KvComboListBox, no minimum height is enforced. The Dimension is stored as given,
        // and null restores the size computed by the superclass.
        this.preferredSize = pref;
    }

    /**
     * Sets the preferred size of the combo box.
     * 
     * @param w
     *            the width of the combo box
     * @param h
     *            the height of the combo box
     */
    public void setPreferredSize(int w, int h) {
        setPreferredSize(new Dimension(w, h));
    }

    /**
     * Gets the preferred size of the combo box.
     * 
     * @return dim the dimension of the combo box.
     */
    public Dimension getPreferredSize() {
        if (this.preferredSize == null) {
            return super.getPreferredSize();
        } else {
            return this.preferredSize;
        }
    }

    /**
     * Sets the background of the combo box.
     * 
     * @param _bgColor
     *            the background color
     */
    public void setBackground(Color _bgColor) {
        this.bgColor = _bgColor;
        super.setBackground(_bgColor);
    }

    /**
     * Gets the background color of the combo box.
     * 
     * @return Color the background
     */
    public Color getBackground() {
        // Returns only a colour set through setBackground here, so it is null until then.
        return this.bgColor;
    }
}
