// Stand-in for fendato.report.lens.AttributeTableLens of the fendato.report engine, which no
// registry serves: a lens over another table that overrides some of its looks (borders, insets,
// backgrounds, alignment) and tells whether rows and columns size to their content.
package fendato.report.lens;

import fendato.report.TableLens;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.util.Hashtable;

public class AttributeTableLens implements TableLens {
  private TableLens m_table;
  private boolean m_rowAutoSize;
  private boolean m_colAutoSize;
  private Hashtable m_backgrounds = new Hashtable();
  private Hashtable m_colInsets = new Hashtable();
  private Integer m_rowBorder;
  private Integer m_colBorder;
  private Integer m_alignment;
  private Color m_colBorderColor;

  public AttributeTableLens(TableLens table) {
    m_table = table;
  }

  public void setTable(TableLens table) {
    m_table = table;
  }

  public TableLens getTable() {
    return m_table;
  }

  /** With row auto size a row is as high as its wrapped cell texts, else one line. */
  public void setRowAutoSize(boolean b) {
    m_rowAutoSize = b;
  }

  public boolean isRowAutoSize() {
    return m_rowAutoSize;
  }

  /** With column auto size a column is as wide as its widest cell, else the columns share the width. */
  public void setColAutoSize(boolean b) {
    m_colAutoSize = b;
  }

  public boolean isColAutoSize() {
    return m_colAutoSize;
  }

  public void setBackground(int row, int col, Color color) {
    m_backgrounds.put(row + "," + col, color);
  }

  public void setColInsets(int col, Insets insets) {
    m_colInsets.put(Integer.valueOf(col), insets);
  }

  /** The style of every row line. */
  public void setRowBorder(int style) {
    m_rowBorder = Integer.valueOf(style);
  }

  /** The style of every column line. */
  public void setColBorder(int style) {
    m_colBorder = Integer.valueOf(style);
  }

  public void setColBorderColor(Color color) {
    m_colBorderColor = color;
  }

  /** The alignment of every cell. */
  public void setAlignment(int align) {
    m_alignment = Integer.valueOf(align);
  }

  public int getRowCount() {
    return m_table.getRowCount();
  }

  public int getColCount() {
    return m_table.getColCount();
  }

  public int getHeaderRowCount() {
    return m_table.getHeaderRowCount();
  }

  public int getRowHeight(int row) {
    return m_table.getRowHeight(row);
  }

  public int getColWidth(int col) {
    return m_table.getColWidth(col);
  }

  public int getRowBorder(int row, int col) {
    return m_rowBorder != null ? m_rowBorder.intValue() : m_table.getRowBorder(row, col);
  }

  public int getColBorder(int row, int col) {
    return m_colBorder != null ? m_colBorder.intValue() : m_table.getColBorder(row, col);
  }

  public Color getRowBorderColor(int row, int col) {
    return m_table.getRowBorderColor(row, col);
  }

  public Color getColBorderColor(int row, int col) {
    return m_colBorderColor != null ? m_colBorderColor : m_table.getColBorderColor(row, col);
  }

  public Insets getInsets(int row, int col) {
    Insets in = (Insets) m_colInsets.get(Integer.valueOf(col));
    return in != null ? in : m_table.getInsets(row, col);
  }

  public int getAlignment(int row, int col) {
    return m_alignment != null ? m_alignment.intValue() : m_table.getAlignment(row, col);
  }

  public Font getFont(int row, int col) {
    return m_table.getFont(row, col);
  }

  public Color getBackground(int row, int col) {
    Color c = (Color) m_backgrounds.get(row + "," + col);
    return c != null ? c : m_table.getBackground(row, col);
  }

  public Object getObject(int row, int col) {
    return m_table.getObject(row, col);
  }
}
