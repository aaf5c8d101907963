/*
 * One table row: cell values read and written by column index, plus per-column editability and
 * data model.
 */
package com.garravan.kemro.kvs.teach.framework.model.table;

public interface KvtTableRowInterface {

  public Object getValueAt(int columnIndex);
  public void setValueAt(int columnIndex, Object newValue);

  public boolean isEditable(int column);
  public Object getDataModelAt(int column);
	
}
