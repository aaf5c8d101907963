package com.garravan.kemro.kv.widgets.treetable;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.util.KvConstants;

import rentaria.awt.ESystem;
import rentaria.awt.config.KEConfig;
import rentaria.awt.config.TableHeaderRenderer;
import rentaria.awt.item.Item;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Draws one tree-table row as cells laid out by m_cellWidth. Each cell's content must itself be an
 * Item; other non-null contents are only logged.
 */
public class KvTreeTableRowItem implements Item {
	/** Category for logging */
	private static final Category CAT = Category.getInstance(
			KvTreeTableRowItem.class.getName());
	/** Content y,x of Item */
	protected Object[]		m_rowData;
	/** Row height of Item */
    private int				m_rowHeight;
    /** grid boolean */
    private boolean			drawGrid;
    /** Width of cells */
    protected int[]			m_cellWidth;
    /** Total Width of cells */
    private int				m_totalWidth;
    /** Hilight color to draw selection */
    private Color			hilightColor;
    /** Background color for table header */
    private Color			headerColor;
    /** Color of text */
    private Color			textColor;
    /** Color of lines */
    private Color			lineColor;
    /** Background color */
    private Color			bgColor;
    /** Hilight text color to draw selection */
    private Color			hilightTextColor;
    /** TableHeaderRenderer */
    private TableHeaderRenderer	m_threnderer;
    /** 
     * Creates a new KvTreeTableRowItem instance with no data and default colors
     */
    public KvTreeTableRowItem() {
        init(new Object[0]);
    }
    
    /**
     * Creates a new KvTreeTableRowItem instance with data and default colors
     * @param data data for rendering
     */
    public KvTreeTableRowItem(Object[] data) {
        init(data);
    }
    
    /**
     * Initialize the KvTreeTableRowItem
     * @param data data for rendering
     */
    private void init(Object[] data) {
        m_rowData = data;
        drawGrid = true;
        hilightColor = KvConstants.COL_BG_SELECTED;
        hilightTextColor = KvConstants.COL_FONT_SELECTED;
        headerColor = KvConstants.DEF_TREE_TABLE_HEADER_COL;
        textColor = KvConstants.DEF_TREE_FONT_COL;
        lineColor = KvConstants.DEF_TABLE_LINE_COL;
        bgColor = KvConstants.COL_BG_WIDGET;
    }
    
    /**
     * canDrawSelected
     * @return boolean
     */
    public boolean canDrawSelected() {
        // Selection is always painted by drawItem itself, with hilightColor behind and
        // hilightTextColor for text.
        return true;
    }
    
    /**
     * Draw the row of the item
     * @param g Graphics for drawing
     * @param c Component to draw the item
     * @param r Bounding rectangle of the tree
     * @param selected true if drawnig selected otherwise false
     */
    public void drawItem(Graphics g, Component c, Rectangle r, boolean selected) {
        // Nothing is drawn until both data and widths are set. Widths come only from
        // setCellWidths.
        if (m_rowData == null || m_cellWidth == null) {
            return;
        }
		// The horizontal scroll position comes only from a KvTreeTable owner; any other component
		// draws unscrolled.
		int offset = c instanceof KvTreeTable ? ((KvTreeTable) c).getLeftPos()
                                        : 0;
        int xPos = r.x;
        Color oldColor = g.getColor();
        int rectBottom = r.y + r.height;

        if (selected) {
            g.setColor(hilightColor);
            g.fillRect(r.x, r.y, r.width, r.height);
        }

        if (drawGrid) {
            g.setColor(lineColor);
            // The row separator sits one pixel above the bottom edge so it stays inside this row's
            // rectangle.
            g.drawLine(0, rectBottom - 1, r.x + r.width, rectBottom - 1);
        }

        Rectangle oldClipRect = g.getClipBounds();
        Rectangle cellRect = new Rectangle(r);
        // set height to r.height-1 for draw rect beetween two rows
        cellRect.height--;

        // m_cellWidth needs at least as many entries as m_rowData, or indexing fails.
        for (int i = 0; i < m_rowData.length; i++) {
            if (i > 0) {
                cellRect.x = xPos;
                // The width is one less than the column so the vertical grid line is not covered
                // by the cell.
                cellRect.width = m_cellWidth[i] - 1;
            } else {
                // The first cell starts at r.x (tree indent) and ends at the column edge shifted
                // by the scroll offset. For example, width 100, r.x 20 and offset 0 give 79
                // pixels.
                cellRect.width = m_cellWidth[0] - r.x - 1;
				cellRect.width -= offset;
            }

            g.setColor(selected ? hilightTextColor : textColor);

            if (m_rowData[i] instanceof Item) {
                // The clip is narrowed per cell and then reset to the saved clip, so a cell cannot
                // paint into its neighbours.
                g.clipRect(cellRect.x, cellRect.y, cellRect.width,
                        cellRect.height);
                ((Item) m_rowData[i]).drawItem(g, c, cellRect, selected);
                g.setClip(oldClipRect.x, oldClipRect.y, oldClipRect.width,
                        oldClipRect.height);
            } else if (m_rowData[i] != null) {
                Debug("1:WARNING!!! Unsupported data type for KvTreeTableRowItem: " +
                        m_rowData[i] +
                        " i: " + i);
            }
            // After the first cell, x restarts at the column origin minus the offset, not at r.x.
            // With widths {100,50} and offset 10, column 1 starts at 90.
            if (i == 0) {
				xPos = -offset;
            }

            // drawing grid
            if (drawGrid) {
                int lineX = xPos + m_cellWidth[i];
                g.setColor(lineColor);
                g.drawLine(lineX - 1, r.y, lineX - 1, rectBottom - 1);
            }
            xPos += m_cellWidth[i];
        }
        // Restores the caller's color, since every cell changes it.
        g.setColor(oldColor);
    }

    /**
     * Method setGrid
     * @param grid boolean
     */
    public void setGrid(boolean grid) {
        drawGrid = grid;
    }
    
    /**
     * Method setHilightcolor
     * @param col Color
     */
    public void setHilightColor(Color col) {
	    hilightColor = col;
    }

    /**
     * Gets the cell widths.
     * @param row the row
     * @return the cell widths
     */
    public int getCellWidths(int row) {
        return m_cellWidth[0];
    }

    /**
     * Sets the cell widths.
     * @param widths cellwidth to set row by row
     */
    public void setCellWidths(int[] widths) {
        // Copies the widths, so later changes to the caller's array do not affect the layout.
        // m_totalWidth is their sum.
        m_totalWidth = 0;
        m_cellWidth = new int[widths.length];

        for (int i = 0; i < widths.length; i++) {
            m_cellWidth[i] = widths[i];
            m_totalWidth += widths[i];
        }
    }

    /**
     * Gets the row height.
     * @return the row height
     */
    public int getRowHeight() {
        return m_rowHeight;
    }

    /**
     * Sets the row height.
     * @param rowHeight height for all rowes
     */
    public void setRowHeight(int rowHeight) {
        this.m_rowHeight = rowHeight;
    }
    
    /**
     * Gets the table header renderer.
     * @return the table header renderer
     */
    public final TableHeaderRenderer getTableHeaderRenderer() {
        // The toolkit renderer is looked up on every call and never stored in m_threnderer.
        TableHeaderRenderer tmpRend = m_threnderer;
        if (tmpRend == null) {
        	tmpRend = KEConfig.getRenderingToolkit().getTableHeaderRenderer();
        }
        return tmpRend;
    }

    /**
     * Sets the table header renderer.
     * @param tableHeaderRenderer layout for table header button
     */
    public final void setTableHeaderRenderer(TableHeaderRenderer
                                             tableHeaderRenderer) {
        if (m_threnderer != tableHeaderRenderer) {
            m_threnderer = tableHeaderRenderer;
        }
    }
     
    /**
     * drawHeader
     * @param g Graphics
     * @param c Component
     * @param rect Rectangle
     */
    public void drawHeader(Graphics g, Component c, Rectangle rect) {
        if (m_rowData == null || m_cellWidth == null) {
            return;
        }
        Insets btnInsets;
        Color oldColor = g.getColor();
        int xPos = rect.x;
        TableHeaderRenderer tableHeaderRenderer = getTableHeaderRenderer();
        // One set of insets, queried with state 0, is used for every header cell.
        btnInsets = tableHeaderRenderer.getTHButtonInsets(0L, c);

        // Clear the clipping
        ESystem.updateGraphics(g, c);

        Rectangle cellRect = new Rectangle(rect);
        Rectangle oldClipRect = g.getClipBounds();

        for (int i = 0; i < m_rowData.length; i++) {
            cellRect.x = xPos;
            cellRect.y = rect.y;
            cellRect.height = rect.height;
            if (i > 0) {
                cellRect.width = m_cellWidth[i];
            } else {
                cellRect.width = m_cellWidth[0];
            }
            // draw this cell's header button
            if (tableHeaderRenderer != null) {
                tableHeaderRenderer.drawTHButton(g, cellRect, 0L, c);
            }
            // If the cell content is an Item
            if (m_rowData[i] instanceof Item) {
                // Content is shrunk by the button insets so it draws inside the button border.
                cellRect.x += btnInsets.left;
                cellRect.y += btnInsets.top;

                cellRect.width -= (btnInsets.left + btnInsets.right);
                cellRect.height -= (btnInsets.top + btnInsets.bottom);
                g.setColor(textColor);
                g.clipRect(cellRect.x, cellRect.y, cellRect.width,
                           cellRect.height);
                ((Item) m_rowData[i]).drawItem(g, c, cellRect, false);
                g.setClip(oldClipRect.x, oldClipRect.y, oldClipRect.width,
                          oldClipRect.height);
            } else if (m_rowData[i] != null) {
                Debug("3:WARNING!!! Unsupported data type for KvTreeTableRowItem: " +
                        m_rowData[i] +
                        " i: " + i);
            }

            // Columns are placed back to back from rect.x, with no scroll offset in the header.
            xPos += m_cellWidth[i];
        }
        g.setColor(oldColor);
    }
    
    /**
     * getPreferredSize
     * @param c Component
     * @param inTable boolean
     * @return Dimension
     */
    public Dimension getPreferredSize(Component c, boolean inTable) {
        int maxWidth = 0;

        if (m_rowData != null) {
            // The width starts from the component's own width, and each cell's preferred width is
            // added to it.
            maxWidth = c.getBounds().width;

            for (int i = 0; i < m_rowData.length; i++) {
                Dimension rowSize;
                if (m_rowData[i] != null) {
                    if (m_rowData[i] instanceof Item) {
                        rowSize = ((Item) m_rowData[i]).getPreferredSize(c,
                                true);
                        // m_rowHeight only grows here. It keeps the tallest cell seen so far, and
                        // only setRowHeight can lower it.
                        if (rowSize.height > m_rowHeight) {
                            m_rowHeight = rowSize.height;
                        }
                        maxWidth += rowSize.width;
                    } else {
                        Debug("2:WARNING!!! Unsupported data type for KvTreeTableRowItem: " +
                                m_rowData[i] +
                                " i: " + i);
                    }
                }
            }
			// Rows are never shorter than DEF_TREE_TABLE_ROW_H.
			if (m_rowHeight < KvConstants.DEF_TREE_TABLE_ROW_H) {
                m_rowHeight = KvConstants.DEF_TREE_TABLE_ROW_H;
            }

            return new Dimension(maxWidth, m_rowHeight);
        } else {
            // With no data, the size is 0x0 and m_rowHeight is left untouched.
            return new Dimension(0, 0);
        }
    }
    
    /** 
     * @see rentaria.awt.item.Item#getPreferredSize(Component,boolean,Dimension)
     */
    public Dimension getPreferredSize(Component c, boolean selected, Dimension preferredSize) {
    	// preferredSize not supported
    	return getPreferredSize(c, selected);
    }
    
    /** Clone */
	public Object clone() { return null; }
	/** imageUpdate */
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width,
				int height) {
		return false;
	}
	/** getName */
	public String getName() { return null; }
	/** setName */
	public void setName(String name) {}

    /**
     * Debug
     * @param debug String
     */
    private void Debug(String debug) {
        CAT.debug(debug);
    }
    /**
     * setRenderableData
     * @param data Object[]
     */
    public void setRenderableData(Object[] data) {
        this.m_rowData = data;
    }
}
