// Stand-in for fendato.report.lens.AbstractTableLens of the fendato.report engine, which no
// registry serves: a table lens that only needs its size and cells; the looks are plain (thin black
// lines, no fill, sizes from the content).
package fendato.report.lens;

import fendato.report.StyleConstants;
import fendato.report.TableLens;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

public abstract class AbstractTableLens implements TableLens, StyleConstants {
  public abstract int getRowCount();

  public abstract int getColCount();

  public abstract Object getObject(int row, int col);

  public int getHeaderRowCount() {
    return 0;
  }

  public int getRowHeight(int row) {
    return -1;
  }

  public int getColWidth(int col) {
    return -1;
  }

  public int getRowBorder(int row, int col) {
    return THIN_LINE;
  }

  public int getColBorder(int row, int col) {
    return THIN_LINE;
  }

  public Color getRowBorderColor(int row, int col) {
    return Color.black;
  }

  public Color getColBorderColor(int row, int col) {
    return Color.black;
  }

  public Insets getInsets(int row, int col) {
    return null;
  }

  public int getAlignment(int row, int col) {
    return H_LEFT | V_CENTER;
  }

  public Font getFont(int row, int col) {
    return null;
  }

  public Color getBackground(int row, int col) {
    return null;
  }
}
