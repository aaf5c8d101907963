/*
 * Arranges components on a grid where each component's cell is a Point constraint (x is the
 * column, y the row), with each column as wide as its widest visible member and each row as tall
 * as its tallest. addLayoutComponent records the cell in a Hashtable and grows the grid bounds,
 * and removeLayoutComponent drops it and rescans the remaining cells. preferredLayoutSize and
 * layoutContainer both measure the parent's visible children that have a cell. layoutContainer
 * then widens one chosen column to take up leftover width, shifts the grid by the alignment, and
 * gives each component its full cell.
 */
package rentaria.awt.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;

public class TableauLayout implements LayoutManager2 {
    /**
     * Maps each component to its Point cell; stays null until the first add with a Point
     * constraint.
     */
    private Hashtable m_comps = null;
    /**
     * m_rows and m_cols are one past the largest y and x recorded; only recomputeDims can make
     * them smaller.
     */
    private int m_rows = 0;
    private int m_cols = 0;

    private int m_colgap;
    private int m_rowgap;
    private int m_alignx;
    private int m_aligny;
    /**
     * Index of the column that absorbs spare width, or -1 for none.
     */
    private int m_spanner;

    public static final int LEFT = 0;
    /**
     * Vertical constants share the horizontal values, so one set of codes serves both axes.
     */
    public static final int TOP = LEFT;
    public static final int RIGHT = 1;
    public static final int BOTTOM = RIGHT;
    public static final int CENTRE = 2;
    public static final int CENTER = CENTRE;

    public TableauLayout(int horizontal, int vertical, int h, int v) {
        super();
        m_colgap = horizontal;
        m_rowgap = vertical;

        // Any code outside LEFT..CENTER falls back to centring.
        if (h < LEFT || h > CENTER) h = CENTER;
        m_alignx = h;

        if (v < TOP || v > CENTER) v = CENTER;
        m_aligny = v;

        m_spanner = -1;
    }

    public TableauLayout(int horizontal, int vertical) {
        this(horizontal, vertical, CENTER, CENTER);
    }

    public TableauLayout() {
        this(5, 5);
    }

    public void setExpandingColumn(int spanner) {
        // Negative input becomes -1; an index past the last column is kept but ignored, because
        // layoutContainer checks it against the column count.
        m_spanner = spanner < 0 ? -1 : spanner;
    }

    /**
     * A full rescan is needed because removing the only component in the last row or column
     * shrinks the grid; an empty or null map gives 0 by 0.
     */
    private void recomputeDims() {
        m_cols = 0;
        m_rows = 0;
        if (m_comps != null) {
            Point p;
            Enumeration positions = m_comps.elements();
            while (positions.hasMoreElements()) {
                p = (Point) positions.nextElement();
                if (p.x >= m_cols) m_cols = p.x + 1;
                if (p.y >= m_rows) m_rows = p.y + 1;
            }
        }
    }

    public void addLayoutComponent(Component comp, Object constraints) {
        // Non-Point constraints and null components are ignored. Re-adding a component replaces
        // its cell, but the bounds here only ever grow.
        if ((constraints instanceof Point) && comp != null) {
            if (m_comps == null) m_comps = new Hashtable();
            m_comps.put(comp, constraints);
            Point p = (Point) constraints;
            if (p.x >= m_cols) m_cols = p.x + 1;
            if (p.y >= m_rows) m_rows = p.y + 1;
        }
    }

    /**
     * Name-based adds record nothing, so such components get no cell and are neither measured nor
     * positioned.
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
        if (comp != null && m_comps != null) {
            if (m_comps.remove(comp) != null) recomputeDims();
        }
    }

    public Dimension minimumLayoutSize(Container parent) {
        return new Dimension(0, 0);
    }

    public Dimension maximumLayoutSize(Container parent) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public Dimension preferredLayoutSize(Container parent) {
        Dimension prefDims;

        if (m_comps != null) {
            prefDims = new Dimension(0, 0);

            if (m_rows > 0 && m_cols > 0) {
                int[] colWidths = new int[m_cols];
                int[] rowHeights = new int[m_rows];
                Component comp;
                Point cloc;
                Dimension d;
                int n = parent.getComponentCount();
                for (int i = 0; i < n; i++) {
                    comp = parent.getComponent(i);
                    cloc = (Point) m_comps.get(comp);
                    if (comp.isVisible() && cloc != null) {
                        d = comp.getPreferredSize();
                        colWidths[cloc.x] = Math.max(colWidths[cloc.x], d.width);
                        rowHeights[cloc.y] = Math.max(rowHeights[cloc.y], d.height);
                    }
                }
                // Empty columns still take a gap here. For widths {30,0,20} and gap 5 the result
                // is 35+5+25-5 = 60.
                for (int i = 0; i < m_cols; i++) prefDims.width += colWidths[i] + m_colgap;
                prefDims.width -= m_colgap;
                for (int i = 0; i < m_rows; i++) prefDims.height += rowHeights[i] + m_rowgap;
                prefDims.height -= m_rowgap;

            }
        } else prefDims = parent.getSize();

        Insets ins = parent.getInsets();
        prefDims.width += (ins.left + ins.right);
        prefDims.height += (ins.top + ins.bottom);

        return prefDims;
    }

    public void invalidateLayout(Container target) {
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    public void layoutContainer(Container parent) {
        if (m_comps != null) {
            if (m_rows > 0 && m_cols > 0) {
                int[] colWidths = new int[m_cols];
                int[] rowHeights = new int[m_rows];
                int cumndCol, cumndRow;
                Component comp;
                Point cloc;
                Dimension d;
                int n = parent.getComponentCount();
                for (int i = 0; i < n; i++) {
                    comp = parent.getComponent(i);
                    if (comp.isVisible()) {
                        cloc = (Point) m_comps.get(comp);
                        // Components without a cell keep whatever bounds they already had.
                        if (cloc == null) continue;
                        d = comp.getPreferredSize();
                        colWidths[cloc.x] = Math.max(colWidths[cloc.x], d.width);
                        rowHeights[cloc.y] = Math.max(rowHeights[cloc.y], d.height);
                    }
                }
                // Zero-width columns are skipped, except the expanding column, which keeps its
                // slot even when empty. For {30,0,20}, gap 5 and no spanner the total is 35+25-5 =
                // 55.
                for (int i = cumndCol = 0; i < m_cols; i++)
                    if (colWidths[i] > 0 || i == m_spanner) cumndCol += colWidths[i] + m_colgap;
                cumndCol -= m_colgap;
                for (int i = cumndRow = 0; i < m_rows; i++)
                    if (rowHeights[i] > 0) cumndRow += rowHeights[i] + m_rowgap;
                cumndRow -= m_rowgap;

                d = parent.getSize();
                Insets ins = parent.getInsets();
                d.width -= (ins.left + ins.right);
                d.height -= (ins.top + ins.bottom);

                // the expanding column absorbs the remaining width
                int excessWidth;
                // The spanner's new width is its natural width plus all leftover space. With an
                // available width of 100, a total of 55 and spanner width 20, it gets 100-55+20 =
                // 65, and the total becomes 100, so alignment adds no shift. If the result is
                // negative, the column collapses to 0 and its width and gap leave the total.
                if (m_spanner >= 0 && m_spanner < colWidths.length) {
                    excessWidth = (d.width - cumndCol) + colWidths[m_spanner];
                    if (excessWidth < 0) {
                        excessWidth = 0;
                        cumndCol -= colWidths[m_spanner] + m_colgap;
                    } else cumndCol = d.width;
                    colWidths[m_spanner] = excessWidth;
                }

                // The alignment offset is added to ins.left, which then serves as the grid's x
                // origin; the offset is negative when the grid is wider than the space.
                switch (m_alignx) {
                    case LEFT:
                        break;
                    case RIGHT:
                        ins.left += (d.width - cumndCol);
                        break;
                    case CENTER:
                        ins.left += (d.width - cumndCol) / 2;
                        break;
                }
                switch (m_aligny) {
                    case TOP:
                        break;
                    case BOTTOM:
                        ins.top += (d.height - cumndRow);
                        break;
                    case CENTER:
                        ins.top += (d.height - cumndRow) / 2;
                        break;
                }

                Rectangle rect = new Rectangle();
                for (int i = 0; i < n; i++) {
                    comp = parent.getComponent(i);
                    if (comp.isVisible()) {
                        cloc = (Point) m_comps.get(comp);
                        if (cloc == null) continue;
                        rect.x = ins.left;
                        // Summing only non-empty columns keeps positions consistent with the total
                        // computed above, including a spanner that collapsed to 0.
                        for (int j = 0; j < cloc.x; j++)
                            if (colWidths[j] > 0) rect.x += colWidths[j] + m_colgap;
                        rect.y = ins.top;
                        for (int j = 0; j < cloc.y; j++)
                            if (rowHeights[j] > 0) rect.y += rowHeights[j] + m_rowgap;
                        // Each component is stretched to fill its whole cell rather than keeping
                        // its preferred size.
                        rect.width = colWidths[cloc.x];
                        rect.height = rowHeights[cloc.y];

                        comp.setBounds(rect.x, rect.y, rect.width, rect.height);
                    }
                }
            }
        }
    }
}
