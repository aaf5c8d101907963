/*
 * A boolean cell item that keeps its value in a checkbox and draws that checkbox inside a table or
 * list cell. The constructor picks one of two checkboxes: with focus, the nested focus-managed
 * CheckBox; without, a KvDialogCheckBox. The vk flag records the choice, and sendEvent uses it to
 * pick the forwarding path. drawItem remembers the component when it is a KvTable, places the
 * checkbox square in the cell by the justification, and draws it through the rendering toolkit.
 * Each state change reported to itemStateChanged notifies that remembered table's model, but only
 * after a drawItem call.
 */
package com.garravan.kemro.kv.widgets.item;

import com.garravan.espresso.awt.item.KvAbstractItem;
import com.garravan.espresso.awt.item.KvBooleanItemInterface;
import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvDialogCheckBox;
import com.garravan.kemro.kv.widgets.std.KvAbstractCheckBox;
import com.garravan.kemro.kv.widgets.std.KvCheckBoxStd;
import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableModelInterface;

import rentaria.awt.config.KEConfig;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;

/**
 * Boolean-Item in StandardLook
 */
public class KvBooleanItemStd
        extends KvAbstractItem
        implements KvBooleanItemInterface, KvConstants {

    /**
     * Holds the boolean value; every state getter and setter of this item delegates to it.
     */
    KvAbstractCheckBox m_checkBox;
    /**
     * Set only by drawItem when the item is drawn in a KvTable; it stays null before then, so
     * itemStateChanged notifies nobody.
     */
    KvTable m_table;
    /**
     * One instance, updated in place by setItemBounds; getItemBounds hands out this same object.
     */
    Rectangle itemBounds = new Rectangle();
    /**
     * Must match the type of m_checkBox, because sendEvent casts to CheckBox whenever this is
     * true.
     */
    private boolean vk = true;
    // 0 = links, 1 = rechts, 2 = zentriert
    private int alignment = 1;

    public KvBooleanItemStd() {
        this(false, true);
    }

    public KvBooleanItemStd(boolean state, boolean focus) {
        if (focus) {
            // The focus path uses the nested CheckBox, which also serves as this item's
            // focus-managed interface.
            m_checkBox = new CheckBox(this);
            setKvFocusManagedItemInterface((CheckBox) m_checkBox);
        } else {
            vk = false;
            m_checkBox = new KvDialogCheckBox();
        }

        m_checkBox.setState(state);
        // Registering the item as listener makes each toggle reach itemStateChanged.
        m_checkBox.addItemListener(this);
    }

    @Override
    public void sendEvent(AWTEvent e, int px, int py,
                          int cw, int ch) {
        super.sendEvent(e, px, py, cw, ch);
        if (vk)
            ((CheckBox) m_checkBox).sendEvent(e);
        else
            m_checkBox.sendEvent(e, itemBounds);
    }

    public void setJustification(int a) {
        alignment = a;
    }

    public int getJustification() {
        return alignment;
    }


    public void setState(boolean state) {
        m_checkBox.setState(state);
        m_checkBox.repaint();
    }


    public boolean hasVirtualKeyboard() {
        return vk;
    }

    public java.awt.Dimension getPreferredSize(java.awt.Component component, boolean visibleRow) {
        // A fixed size from DEF_CHK_W and DEF_CHK_H, whatever the component or row.
        return new java.awt.Dimension(DEF_CHK_W, DEF_CHK_H);
    }

    public Dimension getPreferredSize(Component component, boolean visibleRow,
                                      Dimension ignoredWidthDimension) {

        // The third argument plays no part in the result.
        return getPreferredSize(component, visibleRow);
    }

    public void drawItem(Graphics g, java.awt.Component component, java.awt.Rectangle cellRect,
                         boolean hasFocus) {
        if (component instanceof KvTable) {
            m_table = (KvTable) component;
        }

        // Recorded before the alignment shift, so itemBounds keeps the cell origin; a cell at 0,0
        // of 100x20 gives itemBounds 0,0,20,20 even when right-aligned.
        setItemBounds(cellRect);

        // Example with cell x=0, width=100, height=20. Right alignment: x = 81 - H_TEXT_OFFSET,
        // width = 20. Left alignment: x = H_TEXT_OFFSET, width = 20. Centered: x = 40, width = 20.
        // Any other alignment value leaves cellRect as given.
        if (alignment == 1) {
            cellRect.x += cellRect.width - cellRect.height - H_TEXT_OFFSET + 1;
            cellRect.width = cellRect.height;
        } else if (alignment == 0) {
            cellRect.x += H_TEXT_OFFSET;
            cellRect.width = cellRect.height;
        } else if (alignment == 2) {
            cellRect.x += (cellRect.width - cellRect.height) / 2;
            cellRect.width = cellRect.height;
        }
        // cellRect is changed in place, so the caller sees the shifted box. With the focus path,
        // CheckBox.setBounds also pushes these bounds onto the item.
        m_checkBox.setBounds(cellRect);

        // 4 = angehakt, 0 = normal
        KEConfig.getRenderingToolkit().getCheckboxRenderer().drawCheckbox(g, cellRect, this.getState()
                ? 4L
                : 0L, m_checkBox);
    }

    private void setItemBounds(Rectangle cellRect) {
        itemBounds.x = cellRect.x;
        itemBounds.y = cellRect.y;
        itemBounds.width = cellRect.height;
        itemBounds.height = cellRect.height;
    }

    public Rectangle getItemBounds() {
        return itemBounds;
    }

    public KvAbstractCheckBox getCheckBox() {
        return m_checkBox;
    }

    public boolean getState() {
        return m_checkBox.getState();
    }

    public void itemStateChanged(ItemEvent e) {
        if (m_table != null) {
            KvTableModelInterface model = m_table.getModel();
            // Only a KvAbstractTableModel is told of the change; any other model type gets no
            // event.
            if (model instanceof KvAbstractTableModel) {
                ((KvAbstractTableModel) model).fireContentsChanged();
            }
        }
    }

    public void setValue(Object object) {
        // A non-Boolean argument throws ClassCastException and null throws NullPointerException;
        // unlike setState, no repaint is asked for.
        m_checkBox.setState(((Boolean) object).booleanValue());
    }

    public Object getValue() {
        return new Boolean(m_checkBox.getState());
    }


    /**
     * Keeps its own focus flag instead of the normal focus handling, which is why
     * isFocusManagementDisabled reports true.
     */
    private static class CheckBox extends KvCheckBoxStd implements KvFocusManagedItemInterface {
        private boolean m_focus;
        private final KvBooleanItemStd outer;

        private CheckBox(KvBooleanItemStd item) {
            outer = item;
            m_focus = false;
        }

        public void sendEvent(AWTEvent e) {
            // processEvent is protected, so this is the entry the item uses to pass its events in.
            processEvent(e);
        }

        public Rectangle getBounds() {
            // Built from the outer item's screen location, position and size, not from the
            // rectangle last given to setBounds.
            return new Rectangle(outer.m_screenLocationX + outer.m_x, outer.m_screenLocationY + outer.m_y,
                    outer.m_width, outer.m_height);
        }

        public void setBounds(Rectangle r) {
            super.setBounds(r);
            // Mirroring the bounds onto the item keeps getBounds in line with where the box was
            // placed.
            outer.setBounds(r.x, r.y, r.width, r.height);
        }

        public void assignFocus() {
            // Focus is taken only if the box is enabled, focusable and visible; otherwise m_focus
            // keeps its old value.
            if (isEnabled())
                if (isFocusingEnabled())
                    if (isVisible())
                        m_focus = true;
        }

        public void removeFocus() {
            m_focus = false;
        }

        public boolean hasFocus() {
            return m_focus;
        }

        public boolean isFocusManagementDisabled() {
            return true;
        }

    }

    public boolean isEnabled() {
        return m_checkBox.getVisiController().checkEnabled();
    }
}
