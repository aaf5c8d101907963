package com.garravan.kemro.kv.widgets;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.config.rtk.KvWrapPanelRenderer;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;

import rentaria.awt.EComboListBox;
import rentaria.awt.EWrapPanel;
import rentaria.awt.config.WrappingPanelRenderer;
import rentaria.datasource.ReadWriteAccess;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;

/**
 * Combo box over a KvListModelInterface. The list background colour and the captured renderer are
 * static, so they are shared by every instance.
 */
public class KvComboListBox extends EComboListBox {
    private Dimension preferredSize = null;
    private static Color m_listColor = null;
    private Color bgColor = null;
    private static boolean m_second = false;
    private static KvWrapPanelRenderer m_kvsWrapRend = null;

    public KvComboListBox() {
        this(null);
    }

    /**
     * Single selection, default size, fonts and text colour are applied after the rentaria box is
     * built; later setter calls override them.
     */
    public KvComboListBox(KvListModelInterface model) {
        super(model);
        setMultipleSelect(false);
        setPreferredSize(KvConstants.DEF_COMBO_W, KvConstants.DEF_COMBO_H);
        setFont(KvConstants.DEF_LABEL_FONT);
        setListFont(KvConstants.DEF_LABEL_FONT);
        setForeground(KvConstants.DEF_COMBO_FONT_COL);
    }

    public void setModel(KvListModelInterface model) {
        super.setListDataSource(model);
    }

    public KvListModelInterface getModel() {
        return (KvListModelInterface) super.getListDataSource();
    }

    /**
     * Reads the selection inside the data source's read bracket; the finally block ends the read
     * even if the lookup throws. The data source must implement ReadWriteAccess.
     */
    public Object getSelectedItem() {
        Object result = null;
        ReadWriteAccess access = (ReadWriteAccess) this.getListDataSource();
        access.readBegin();
        try {
            result = this.getSelectionState().getSelectedObject();
        } finally {
            access.readFinish();
        }
        return result;
    }

    /**
     * A negative index deselects and also clears the value. An action event is fired in every
     * case.
     */
    public void setSelectedIndex(int aIndex) {
        this.getListBox().selectRow(aIndex);
        setSelectedIndexInPopup(aIndex);
        if (aIndex < 0) {
            setValue(null);
            repaint();
        }
        this.fireActionEvent();
    }

    /**
     * Does nothing. Subclasses may overwrite
     */
    protected void setSelectedIndexInPopup(int aIndex) {}

    public boolean isSelectedIndex(int index) {
        return index == this.getSelectedIndex();
    }

    public boolean isSelectionEmpty() {
        return this.getSelectedIndex() == -1;
    }

    /**
     * An item not in the model leaves the selection unchanged, but an action event is still fired.
     */
    public void setSelectedItem(Object anItem) {
        int i = this.getModel().indexOf(anItem);
        if (i > -1) {
            this.getListBox().selectRow(i);
            setSelectedIndexInPopup(i);
        }
        this.fireActionEvent();
    }

    private void setMultipleSelect(boolean select) {
        select = false;
        this.getListBox().setMultipleSelect(select);
    }

    /**
     * Sets the font of the line in list.
     * 
     * @param font
     *            a font
     */
    public void setListFont(Font font) {
        this.getContentComponent().setFont(font);
    }

    /**
     * Returns the font of the line in list.
     * 
     * @return font a font
     */
    public Font getListFont() {
        return this.getContentComponent().getFont();
    }

    /**
     * Sets the background color of the list.
     * 
     * @param background
     *            a color
     */
    public void setListBackground(Color background) {
        // Applies the colour at once to the renderer captured by createContentComponent, if there
        // is one. The stored colour is applied to renderers captured later.
        if (m_kvsWrapRend != null) {
            m_kvsWrapRend.setComboListBackground(background);
            m_second = true;
            m_second = false;
        }
        m_listColor = background;
    }

    /**
     * Returns the background color of the list.
     * 
     * @return a color
     */
    public Color getListBackground() {
        return (m_listColor != null ? m_listColor : SystemColor.window);
    }

    /**
     * Represents the string to be edited. Override it if you want to use your component as ListBox (content panel).
     * 
     * @param value
     *            the string value for the cell; if null a default is used
     * 
     * @return Component the component for this string
     */
    protected Component createContentComponent(Object value) {
        // The panel built by the superclass is used only to reach its renderer; the returned
        // component is a new wrap panel around the list box.
        EWrapPanel wrapPan = (EWrapPanel) super.createContentComponent(value);

        try {
            WrappingPanelRenderer rend = wrapPan.getWrappingPanelRenderer();
            if ((rend instanceof KvWrapPanelRenderer) && !m_second) {
                m_kvsWrapRend = (KvWrapPanelRenderer) rend;
                if (m_listColor != null) {
                    m_kvsWrapRend.setComboListBackground(m_listColor);
                }
            }
        } catch (Exception ex) {
            // Failures are logged and shown in a message dialog, and the content component is
            // still returned.
            Category.getInstance(KvComboListBox.class.getName()).debug(null, ex);
            KvMessageDialog.showException(ex, false, null);
        }
        return new EWrapPanel(super.getListBox(), true);
    }

    /**
     * Sets the preferred size of the combo box.
     * 
     * @param pref
     *            the size of the combo box
     */
    public void setPreferredSize(Dimension pref) {
        // Null is ignored and keeps the previous size. The given Dimension is stored, not copied,
        // and its height is raised to DEF_COMBO_H if it is lower.
        if (pref != null) {
            this.preferredSize = pref;

            if (this.preferredSize.height < KvConstants.DEF_COMBO_H)
                this.preferredSize.height = KvConstants.DEF_COMBO_H;
        }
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
        if (this.preferredSize != null) {
            return this.preferredSize;
        }

        // Without a fixed size, the computed size gets the same minimum height.
        Dimension pref = super.getPreferredSize();

        if (pref.height < KvConstants.DEF_COMBO_H)
            pref.height = KvConstants.DEF_COMBO_H;

        return pref;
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
