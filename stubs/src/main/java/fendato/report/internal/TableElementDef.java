// Stand-in for fendato.report.internal.TableElementDef of the fendato.report engine, which no
// registry serves: a table laid out row by row over as many pages as it needs, its header rows
// repeated on each; the table layout of the sheet chooses the column widths.
package fendato.report.internal;

import fendato.report.Painter;
import fendato.report.Presenter;
import fendato.report.ReportSheet;
import fendato.report.TableLens;
import fendato.report.lens.AttributeTableLens;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Insets;

public class TableElementDef extends BaseElement {
  private TableLens m_table;

  public TableElementDef(ReportSheet report, TableLens table) {
    super(report);
    m_table = table;
  }

  public TableLens getTable() {
    return m_table;
  }

  /** from: the first row not yet placed (0: the table's start). */
  public int layout(Flow flow, int from) {
    flow.endLine();
    int rows = m_table.getRowCount();
    int hdr = Math.min(Math.max(m_table.getHeaderRowCount(), 0), rows);
    int start = Math.max(from, hdr);
    if (rows == 0 || m_table.getColCount() == 0) {
      return -1;
    }
    int[] widths = getColWidths(flow.getWidth());
    int[] onPage = new int[hdr + rows - start];
    int[] heights = new int[onPage.length];
    int n = 0;
    int used = 0;
    int room = flow.getBottom() - flow.getY();
    for (int r = 0; r < hdr; r++) {
      onPage[n] = r;
      heights[n] = getRowHeight(r, widths);
      used += heights[n++];
    }
    int r = start;
    for (; r < rows; r++) {
      int h = getRowHeight(r, widths);
      if (used + h > room && (r > start || !flow.isEmpty())) {
        break;
      }
      onPage[n] = r;
      heights[n++] = h;
      used += h;
    }
    if (r == start && start < rows) {
      // not one row fits below what the page holds already
      return start;
    }
    int[] pageRows = new int[n];
    int[] pageHeights = new int[n];
    System.arraycopy(onPage, 0, pageRows, 0, n);
    System.arraycopy(heights, 0, pageHeights, 0, n);
    int width = 0;
    for (int c = 0; c < widths.length; c++) {
      width += widths[c];
    }
    flow.add(new TablePaintable(this, pageRows, widths, pageHeights, flow.getX(), flow.getY()), width, used, H_LEFT);
    flow.endLine();
    return r < rows ? r : -1;
  }

  private boolean isRowAutoSize() {
    return !(m_table instanceof AttributeTableLens) || ((AttributeTableLens) m_table).isRowAutoSize();
  }

  private boolean isColAutoSize() {
    return !(m_table instanceof AttributeTableLens) || ((AttributeTableLens) m_table).isColAutoSize();
  }

  /**
   * Fixed widths stay; with column auto size the others take the width of their widest cell, else
   * share what is left. Fit page stretches or shrinks all to the page width, equal width gives each
   * the same, the other layouts shrink a table wider than the page to its width.
   */
  int[] getColWidths(int pageWidth) {
    int cols = m_table.getColCount();
    int[] w = new int[cols];
    int fixed = 0;
    int open = 0;
    for (int c = 0; c < cols; c++) {
      w[c] = m_table.getColWidth(c);
      if (w[c] <= 0 && isColAutoSize()) {
        w[c] = 1;
        for (int r = 0; r < m_table.getRowCount(); r++) {
          w[c] = Math.max(w[c], getCellSize(r, c, -1).width);
        }
      }
      if (w[c] > 0) {
        fixed += w[c];
      } else {
        open++;
      }
    }
    for (int c = 0; c < cols; c++) {
      if (w[c] <= 0) {
        w[c] = Math.max(1, (pageWidth - fixed) / open);
      }
    }
    if (m_tableLayout == TABLE_EQUAL_WIDTH) {
      for (int c = 0; c < cols; c++) {
        w[c] = pageWidth / cols;
      }
      return w;
    }
    int total = 0;
    for (int c = 0; c < cols; c++) {
      total += w[c];
    }
    if (total > pageWidth) {
      shrink(w, pageWidth);
    } else if (m_tableLayout == TABLE_FIT_PAGE && total < pageWidth) {
      for (int c = 0; c < cols; c++) {
        w[c] = (int) ((long) w[c] * pageWidth / total);
      }
    }
    return w;
  }

  /** Columns narrower than an even share of what is left keep their width, the others share the rest. */
  private static void shrink(int[] w, int pageWidth) {
    boolean[] kept = new boolean[w.length];
    int left = pageWidth;
    int open = w.length;
    boolean changed = true;
    while (changed && open > 0) {
      changed = false;
      for (int c = 0; c < w.length; c++) {
        if (!kept[c] && w[c] <= left / open) {
          kept[c] = true;
          left -= w[c];
          open--;
          changed = true;
        }
      }
    }
    for (int c = 0; c < w.length; c++) {
      if (!kept[c]) {
        w[c] = Math.max(1, left / open);
      }
    }
  }

  int getRowHeight(int row, int[] widths) {
    int h = m_table.getRowHeight(row);
    if (h > 0) {
      return h;
    }
    h = 1;
    for (int c = 0; c < widths.length; c++) {
      h = Math.max(h, getCellSize(row, c, widths[c]).height);
    }
    return h;
  }

  Font getCellFont(int row, int col) {
    Font f = m_table.getFont(row, col);
    return f == null ? m_font : f;
  }

  Insets getCellInsets(int row, int col) {
    Insets in = m_table.getInsets(row, col);
    return in == null ? new Insets(0, 0, 0, 0) : in;
  }

  /** The lines of a text cell, broken to width when the rows size to their content. */
  java.util.Vector getCellLines(int row, int col, String text, int width) {
    boolean wrap = width > 0 && isRowAutoSize();
    return StyleCore.breakLines(text, getCellFont(row, col), width, width, wrap);
  }

  /** The cell's size with its insets and a pixel for the border; width: the column width, -1 to ask for it. */
  Dimension getCellSize(int row, int col, int width) {
    Insets in = getCellInsets(row, col);
    int inner = width < 0 ? -1 : Math.max(1, width - in.left - in.right - 1);
    Dimension d = getContentSize(row, col, m_table.getObject(row, col), inner);
    return new Dimension(d.width + in.left + in.right + 1, d.height + in.top + in.bottom + 1);
  }

  private Dimension getContentSize(int row, int col, Object value, int width) {
    Font font = getCellFont(row, col);
    int lh = StyleCore.getLineHeight(font, m_spacing);
    if (value == null) {
      return new Dimension(0, lh);
    }
    if (value instanceof Painter) {
      return ((Painter) value).getPreferredSize();
    }
    Presenter p = m_report == null ? null : m_report.getPresenter(value.getClass());
    if (p != null) {
      return p.getPreferredSize(value);
    }
    if (value instanceof Image) {
      return new Dimension(((Image) value).getWidth(null), ((Image) value).getHeight(null));
    }
    java.util.Vector lines = getCellLines(row, col, String.valueOf(value), width);
    FontMetrics fm = StyleCore.getFontMetrics(font);
    int w = 0;
    for (int i = 0; i < lines.size(); i++) {
      w = Math.max(w, fm.stringWidth((String) lines.elementAt(i)));
    }
    return new Dimension(w, isRowAutoSize() ? lines.size() * lh : lh);
  }
}
