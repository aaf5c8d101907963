/*
 * Draws one tree-table row, or its header row, cell by cell, snapping each cell's rectangle to an
 * 8 by 16 character grid before the cell's Item draws into it. drawItem and drawHeader walk
 * m_rowData and m_cellWidth together, advancing an x position by each cell width, clipping to the
 * snapped cell, drawing, then restoring the caller's clip. drawItem shifts cells after the first
 * by the owner's scrolled left position. drawHeader also paints header buttons through the header
 * renderer, with a flag that depends on the parent's focus. getRowHeight rounds the inherited
 * height to whole character rows.
 */
package com.garravan.kemro.kvs.teach.basic.framework.widgets.item;

import com.garravan.kemro.kv.widgets.treetable.KvTreeTable;
import com.garravan.kemro.kv.widgets.treetable.KvTreeTableRowItem;
import com.garravan.kemro.kvs.teach.basic.control.KvtbGraphics;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbTreeTable;
import com.garravan.kemro.kvs.teach.basic.util.KvtbConstants;

import rentaria.awt.EContainer;
import rentaria.awt.ESystem;
import rentaria.awt.config.TableHeaderRenderer;
import rentaria.awt.item.Item;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

public class KvtbTreeTableRowItem extends KvTreeTableRowItem {

    /**
     * Read only by drawHeader, to pick the header button flag from the parent's focus state.
     */
    private KvtbTreeTable m_parent;

    public KvtbTreeTableRowItem(KvtbTreeTable parent) {
        m_parent = parent;
    }

    public KvtbTreeTableRowItem(KvtbTreeTable parent, Object[] row) {
        super(row);
        m_parent = parent;
    }

    @Override
    public void drawItem(Graphics g, Component owner, Rectangle box, boolean sel) {
        // m_cellWidth is indexed with the same i as m_rowData, so it must hold at least as many
        // entries.
        if (m_rowData == null || m_cellWidth == null) {
            return;
        }
        int cWidth = 8;
        int cHeight = 16;
        int leftPos = 0;
        // For any other owner, leftPos stays 0 and no horizontal scroll offset is applied.
        if (owner instanceof KvTreeTable) {
            leftPos = ((KvTreeTable) owner).getLeftPos();
        }

        int currentX = box.x;
        Color origColor = g.getColor();

        // The selection background covers the whole box before any cell draws, so the cell items
        // paint over it.
        if (sel) {
            g.setColor(KvtbConstants.COLOR_FOREGROUND);
            ((KvtbGraphics) g).gText.fillRect(box.x, box.y, box.width, box.height);
        }
        // Kept so each cell's clipRect can be undone; clipRect only narrows, so without the
        // restore every later cell would be clipped to the earlier cells too.
        Rectangle clip = g.getClipBounds();
        Rectangle rect = new Rectangle(box);
        for (int i = 0; i < m_rowData.length; i++) {
            if (i > 0) {
                rect.x = currentX;
                rect.width = m_cellWidth[i];
            } else {
                // The first cell keeps rect.x at box.x, and its width is measured from box.x and
                // reduced by the scroll offset: m_cellWidth[0]=100, box.x=0, leftPos=20 gives 80,
                // then 76 after the padding below.
                rect.width = m_cellWidth[0] - box.x;
                rect.width -= leftPos;
            }
            // Every cell gets 4 pixels of left padding, taken from its width.
            rect.x += 4;
            rect.width -= 4;

            // rect align
            rect.x = (rect.x / cWidth) * cWidth;
            // Origins round down to character positions, for example x 13 becomes 8 and y 20
            // becomes 16.
            rect.y = (rect.y / cHeight) * cHeight;

            // The width rounds down to whole characters with a minimum of one: 76 becomes 72, and
            // 5 becomes 8.
            rect.width = rect.width > cWidth ? (rect.width / cWidth) * cWidth : cWidth;
            // a double char height is kept as it is
            if (rect.height != 2 * cHeight)
                rect.height = rect.height > cHeight ? (rect.height / cHeight) * cHeight : cHeight;
            // Cells that are not Items draw nothing but still advance currentX.
            if (m_rowData[i] instanceof Item) {
                // make clipping only on char positions
                g.clipRect(rect.x, rect.y, rect.width, rect.height);
                ((Item) m_rowData[i]).drawItem(g, owner, rect, sel);
                g.setClip(clip.x, clip.y, clip.width, clip.height);
            }
            if (i == 0) {
                // following cells are placed relative to the scrolled left position
                currentX = -leftPos;
            }
            currentX += m_cellWidth[i];
        }
        g.setColor(origColor);
    }

    @Override
    public Dimension getPreferredSize(Component owner, boolean sel) {
        int width = 8;
        int height = 16;
        Dimension dim = super.getPreferredSize(owner, sel);
        dim.width = (dim.width * width) / width;
        dim.height = (dim.height * height) / height;
        return dim;
    }

    @Override
    public int getRowHeight() {
        int height = 16;
        int rowHeight = super.getRowHeight();
        // A row is at least one character high and otherwise rounds down to whole character rows:
        // 40 gives 32, 10 gives 16.
        return rowHeight > height ? (rowHeight / height) * height : height;
    }

    @Override
    public void drawHeader(Graphics g, Component component, Rectangle box) {
        if (m_rowData == null || m_cellWidth == null) {
            return;
        }
        int cWidth = 8;
        int cHeight = 16;
        Color origColor = g.getColor();

        // insets for button
        int currentX = box.x;
        TableHeaderRenderer tableheaderrenderer = getTableHeaderRenderer();
        // Without a renderer, zero insets are used and no header buttons are drawn.
        Insets insets = tableheaderrenderer != null ? tableheaderrenderer.getTHButtonInsets(0L, component)
                : new Insets(0, 0, 0, 0);
        ESystem.updateGraphics(g, component);

        Rectangle rect = new Rectangle(box);
        Rectangle clip = g.getClipBounds();
        for (int i = 0; i < m_rowData.length; i++) {
            // y and height are reset for every cell because the previous cell's content rectangle
            // shrank them.
            rect.x = currentX;
            rect.y = box.y;
            rect.height = box.height;
            if (i > 0) {
                rect.width = m_cellWidth[i];
            } else {
                rect.width = m_cellWidth[0];
            }

            // renderer focus
            if (tableheaderrenderer != null) {
                // Flag 32 is passed while the parent has focus, 0 otherwise.
                if (((EContainer) m_parent).hasFocus()) {
                    tableheaderrenderer.drawTHButton(g, rect, 32L, component);
                } else {
                    tableheaderrenderer.drawTHButton(g, rect, 0L, component);
                }
            }

            if (m_rowData[i] instanceof Item) {
                // strip table header button
                rect.x += 4;
                rect.width -= 4;
                // Content is inset by the 4-pixel padding and the button insets before snapping,
                // so the text stays inside the drawn button.
                rect.x += insets.left;
                rect.y += insets.top;
                rect.width -= insets.left + insets.right;
                rect.height -= insets.top + insets.bottom;
                rect.x = (rect.x / cWidth) * cWidth;
                rect.y = (rect.y / cHeight) * cHeight;
                rect.width = rect.width > cWidth ? (rect.width / cWidth) * cWidth : cWidth;
                // Unlike drawItem, header heights of exactly two character rows are rounded like
                // any other height.
                rect.height = rect.height > cHeight ? (rect.height / cHeight) * cHeight : cHeight;

                g.clipRect(rect.x, rect.y, rect.width, rect.height);
                ((Item) m_rowData[i]).drawItem(g, component, rect, false);
                g.setClip(clip.x, clip.y, clip.width, clip.height);
            }
            // Header cells advance by plain cell widths; no scroll offset is applied here.
            currentX += m_cellWidth[i];
        }
        g.setColor(origColor);
    }
}
