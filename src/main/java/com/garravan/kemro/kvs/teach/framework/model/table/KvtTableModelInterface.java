/*
 * The table model contract: row and column counts, row and cell access by index, per-cell
 * editability, and listener registration for change events. getDataModel gives a per-cell object
 * alongside the plain value.
 */
package com.garravan.kemro.kvs.teach.framework.model.table;

public interface KvtTableModelInterface {

   public void addTableModelListener(KvtTableModelListener l);
   public void removeTableModelListener(KvtTableModelListener l);

   public int getRowCount();
   public KvtTableRowInterface getRowAt(int index);
   public int getColumnCount();

   public boolean isCellEditable(int rowIndex, int columnIndex);
   public void setValueAt(int rowIndex, int columnIndex, Object value);
   public Object getValueAt(int rowIndex, int columnIndex);

   public Object getDataModel(int row, int column);
}
