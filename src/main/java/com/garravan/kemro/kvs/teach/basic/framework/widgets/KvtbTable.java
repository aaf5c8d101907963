/*
 * A table that lays itself out on the 8x16 character grid, builds a KvtbTableHeader and a
 * KvtbScrollPanel for itself, and converts cell values through KvtbObjectItemConverter. Column
 * widths come from the vis item's column sizes, counted in characters. paint adds a one-cell
 * inverted cursor when the table is focused without focus management. isFocusLocked reports
 * whether the selected item holds focus management.
 */
package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableHeader;
import com.garravan.kemro.kvs.teach.basic.control.KvtbGraphics;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.scroll.KvtbScrollPanel;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.table.KvtbTableHeader;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtTable;

import rentaria.awt.EContainer;
import rentaria.awt.item.Item;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

public class KvtbTable extends KvtTable implements KvtbFocusLockedInterface {

    public KvtbTable() {
        super();
        ((KvTable) this).setHorizontalInset(4);
    }

    @Override
    public void repaint() {
        // Repainting also redraws the surrounding scroll panel when one is present.
        super.repaint();
        KvScrollPanel p = ((KvTable) this).getScrollPanel();
        if (p != null)
            ((Component) p).repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        int charW = 8;
        int charH = 16;
        Dimension d = super.getPreferredSize();
        d.width = (d.width / charW) * charW;
        d.height = (d.height / charH) * charH;
        return d;
    }

    @Override
    public Insets getInsets() {
        int charW = 8;
        int charH = 16;
        Insets insets = super.getInsets();
        insets.left = (insets.left / charW) * charW;
        insets.right = (insets.right / charW) * charW;
        insets.bottom = (insets.bottom / charH) * charH;
        insets.top = (insets.top / charH) * charH;
        return insets;
    }

    @Override
    public KvTableHeader getTableHeader() {
        // Created on the first request and reused afterwards.
        if (m_header == null) {
            m_header = new KvtbTableHeader(this);
        }
        return m_header;
    }

    @Override
    protected KvScrollPanel createScrollPanel(Component view) {
        return new KvtbScrollPanel(view);
    }

    @Override
    protected Item getItemFor(Object value, boolean isEditor, Object dataModel) {
        return KvtbObjectItemConverter.getItemForTvb(value, isEditor, dataModel, false);
    }

    @Override
    protected Item setValue(Item item, Object value, boolean isEditor, Object dataModel) {
        return KvtbObjectItemConverter.setValueTvb(item, value, isEditor, dataModel, false);
    }

    @Override
    protected void setColumnWidth(int newWidth) {

        // Without a vis item, or with an unchanged width, it returns early, so columns are
        // recomputed only on a change.
        if (m_visItem == null || m_width == newWidth) {
            return;
        }

        // give columns their width
        m_width = newWidth;
        int[] cols = m_visItem.getColumnSizes();
        if (cols != null) {
            for (int i = 0; i < cols.length; i++) {
                // Sizes are in characters of 8 px: sizes {10, 5} give 80 and 40, and the first
                // column then drops to 76. m_colwidths needs at least as many entries as the vis
                // item reports.
                m_colwidths[i] = cols[i] * 8;
            }

            // shrink the first column by a few pixels
            if (m_colwidths[0] - 4 > 0)
                m_colwidths[0] = m_colwidths[0] - 4;
            ((KvAbstractTableModel) m_kvModel).fireContentsChanged();
        }
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);

        // paint a cursor if table lost focus management but is still focused
        if (((EContainer) this).hasFocus() && !((KvTable) this).hasFocusManagement()) {
            // The cursor is an inverted strip one cell (8 px) wide at the left edge of the clip,
            // spanning its full height.
            Rectangle b = g.getClipBounds();
            g.setClip(b.x, b.y, b.width, b.height);
            ((KvtbGraphics) g).gText.invertRect(b.x, b.y, 8, b.height);
        }
    }

    /**
     * @return true if a table-item is selected and the item is locked
     */
    @Override
    public boolean isFocusLocked() {
        return m_selectionItem != null && m_selectionItem.hasFocusManagement();
    }
}
