/*
 * Stores one table row as a fixed-size Vector of cells, all null at construction; reads and writes
 * outside 0..columns-1 are ignored, returning null or doing nothing.
 */
package com.garravan.kemro.kvs.teach.framework.model.table;

import java.util.Vector;

public class KvtDefaultTableRow implements KvtTableRowInterface
{
  private Vector cells;
  private int m_columns;


  public KvtDefaultTableRow(int columns)
  {
     m_columns = columns;
     // Filling with nulls makes the Vector's size equal the column count, so setElementAt works
     // for every valid column without growing it.
     cells = new Vector(m_columns);
     for (int i = 0; i < m_columns; i++)
       cells.addElement(null);
  }


  public int getColumnCount()
  {
    return m_columns;
  }


  public Object getValueAt(int columnIndex){
    if (columnIndex < 0 || columnIndex >= m_columns)
      return null;

    return cells.elementAt(columnIndex);
  }


  public void setValueAt(int columnIndex, Object newValue){
    if (columnIndex < 0 || columnIndex >= m_columns)
      return;

    cells.setElementAt(newValue, columnIndex);
  }


   public boolean isEditable(int column) {
    return false;
  }


  public Object getDataModelAt(int column){
    return null;
  }
}
