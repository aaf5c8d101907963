// Stand-in for fendato.report.TableLens of the fendato.report engine, which no registry serves: the
// view of a table's cells, sizes, borders and looks that the report lays out.
package fendato.report;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

public interface TableLens {
  int getRowCount();

  int getColCount();

  /** Rows at the top repeated on every page the table continues on. */
  int getHeaderRowCount();

  /** Fixed height in pixels, or -1 for the height of the content. */
  int getRowHeight(int row);

  /** Fixed width in pixels, or -1 for the width of the content. */
  int getColWidth(int col);

  /** Style of the line below the cell (row -1: above the first row). */
  int getRowBorder(int row, int col);

  /** Style of the line right of the cell (col -1: left of the first column). */
  int getColBorder(int row, int col);

  Color getRowBorderColor(int row, int col);

  Color getColBorderColor(int row, int col);

  Insets getInsets(int row, int col);

  int getAlignment(int row, int col);

  /** Null for the element's font. */
  Font getFont(int row, int col);

  /** Null for no fill. */
  Color getBackground(int row, int col);

  Object getObject(int row, int col);
}
