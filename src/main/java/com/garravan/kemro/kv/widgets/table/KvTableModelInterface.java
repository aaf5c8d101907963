/*
 * Table-model contract for the Kv table widgets: row and column counts, column names and classes,
 * editability, and cell reads and writes, on top of a mutable table data source.
 */
package com.garravan.kemro.kv.widgets.table;

import rentaria.datasource.table.MutableTableDataSource;

public interface KvTableModelInterface extends MutableTableDataSource
{
  public int getRowCount();
  public int getColumnCount();
  public String getColumnName(int column);
  public Class getColumnClass(int column);
  public boolean isCellEditable(int row, int column);
  public Object getValueAt(int row, int column);
  public void setValueAt(Object aValue, int row, int column);
}
