// Stand-in for fendato.report.internal.TablePaintable of the fendato.report engine, which no
// registry serves: the rows of a table that land on one page, with their backgrounds, contents and
// border lines.
package fendato.report.internal;

import fendato.report.Painter;
import fendato.report.Presenter;
import fendato.report.StyleConstants;
import fendato.report.TableLens;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

public class TablePaintable extends BasePaintable implements StyleConstants {
  private TableElementDef m_def;
  private TableLens m_table;
  private int[] m_rows;
  private int[] m_widths;
  private int[] m_heights;

  /** rows: the table rows on this page, top down, with their heights; widths: the column widths. */
  public TablePaintable(TableElementDef def, int[] rows, int[] widths, int[] heights, int x, int y) {
    super(def, x, y, sum(widths, widths.length), sum(heights, heights.length));
    m_def = def;
    m_table = def.getTable();
    m_rows = rows;
    m_widths = widths;
    m_heights = heights;
  }

  private static int sum(int[] a, int n) {
    int s = 0;
    for (int i = 0; i < n; i++) {
      s += a[i];
    }
    return s;
  }

  public float getHeight() {
    return m_bounds.height;
  }

  /** The columns and the body rows on this page: x first column, y first body row, their counts. */
  public Rectangle getTableRegion() {
    int hdr = Math.min(m_table.getHeaderRowCount(), m_rows.length);
    int first = m_rows.length > hdr ? m_rows[hdr] : m_table.getRowCount();
    return new Rectangle(0, first, m_widths.length, m_rows.length - hdr);
  }

  /** The cell's box, on the page or (onPage false) from the table's top left; null if the row is not on this page. */
  public Rectangle getCellBounds(int row, int col, boolean onPage) {
    for (int i = 0; i < m_rows.length; i++) {
      if (m_rows[i] == row) {
        Rectangle r = new Rectangle(sum(m_widths, col), sum(m_heights, i), m_widths[col], m_heights[i]);
        if (onPage) {
          r.translate(m_bounds.x, m_bounds.y);
        }
        return r;
      }
    }
    return null;
  }

  public void paint(Graphics g) {
    int y = m_bounds.y;
    for (int i = 0; i < m_rows.length; i++) {
      int x = m_bounds.x;
      for (int c = 0; c < m_widths.length; c++) {
        Rectangle cell = new Rectangle(x, y, m_widths[c], m_heights[i]);
        Graphics cg = g.create();
        try {
          cg.clipRect(cell.x, cell.y, cell.width, cell.height);
          paintCell(cg, m_rows[i], c, cell);
        } finally {
          cg.dispose();
        }
        x += m_widths[c];
      }
      y += m_heights[i];
    }
    paintBorders(g);
  }

  private void paintCell(Graphics g, int row, int col, Rectangle cell) {
    Color bg = m_table.getBackground(row, col);
    if (bg != null) {
      g.setColor(bg);
      g.fillRect(cell.x, cell.y, cell.width, cell.height);
    }
    Object value = m_table.getObject(row, col);
    if (value == null) {
      return;
    }
    Insets in = m_def.getCellInsets(row, col);
    Rectangle box = new Rectangle(cell.x + in.left, cell.y + in.top, cell.width - in.left - in.right - 1,
                                  cell.height - in.top - in.bottom - 1);
    int align = m_table.getAlignment(row, col);
    Font font = m_def.getCellFont(row, col);
    g.setColor(Color.black);
    g.setFont(font);
    Presenter p = m_def.getReport() == null ? null : m_def.getReport().getPresenter(value.getClass());
    if (value instanceof Painter) {
      Painter pt = (Painter) value;
      Dimension d = pt.isScalable() ? box.getSize() : pt.getPreferredSize();
      Rectangle r = place(box, d, align);
      pt.paint(g, r.x, r.y, r.width, r.height);
    } else if (p != null) {
      Rectangle r = place(box, p.getPreferredSize(value), align);
      p.paint(g, value, r.x, r.y, r.width, r.height);
    } else if (value instanceof Image) {
      Image img = (Image) value;
      Rectangle r = place(box, new Dimension(img.getWidth(null), img.getHeight(null)), align);
      g.drawImage(img, r.x, r.y, r.width, r.height, null);
    } else {
      java.util.Vector lines = m_def.getCellLines(row, col, String.valueOf(value), box.width);
      int lh = StyleCore.getLineHeight(font, m_def.m_spacing);
      Rectangle r = place(box, new Dimension(box.width, lines.size() * lh), align);
      StyleCore.drawLines(g, lines, font, m_def.m_spacing, box.x, r.y, box.width, align);
    }
  }

  /** A box of size d inside box, at most as big, placed by the alignment. */
  private static Rectangle place(Rectangle box, Dimension d, int align) {
    int w = Math.min(Math.max(d.width, 0), box.width);
    int h = Math.min(Math.max(d.height, 0), box.height);
    int x = (align & H_RIGHT) != 0 ? box.x + box.width - w : (align & H_CENTER) != 0 ? box.x + (box.width - w) / 2 : box.x;
    int y = (align & V_BOTTOM) != 0 ? box.y + box.height - h : (align & V_CENTER) != 0 ? box.y + (box.height - h) / 2 : box.y;
    return new Rectangle(x, y, w, h);
  }

  /** Lines below each row and right of each column, and above and left of the first ones. */
  private void paintBorders(Graphics g) {
    int top = m_bounds.y;
    int y = top;
    for (int i = -1; i < m_rows.length; i++) {
      int row = i < 0 ? -1 : m_rows[i];
      if (i >= 0) {
        y += m_heights[i];
      }
      int x = m_bounds.x;
      for (int c = 0; c < m_widths.length; c++) {
        line(g, m_table.getRowBorder(row, c), m_table.getRowBorderColor(row, c), x, y, x + m_widths[c], y);
        x += m_widths[c];
      }
    }
    int x = m_bounds.x;
    for (int c = -1; c < m_widths.length; c++) {
      if (c >= 0) {
        x += m_widths[c];
      }
      y = top;
      for (int i = 0; i < m_rows.length; i++) {
        line(g, m_table.getColBorder(m_rows[i], c), m_table.getColBorderColor(m_rows[i], c), x, y, x, y + m_heights[i]);
        y += m_heights[i];
      }
    }
  }

  private static void line(Graphics g, int style, Color color, int x1, int y1, int x2, int y2) {
    int width = style & 0xfff;
    if ((style & SOLID) == 0 || width <= 0) {
      return;
    }
    g.setColor(color == null ? Color.black : color);
    for (int k = 0; k < width; k++) {
      if (y1 == y2) {
        g.drawLine(x1, y1 + k, x2, y2 + k);
      } else {
        g.drawLine(x1 + k, y1, x2 + k, y2);
      }
    }
  }
}
