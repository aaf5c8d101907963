/*
 * Receives row inserts, removals and changes with the row and its index, plus a whole-table
 * change.
 */
package com.garravan.kemro.kvs.teach.framework.model.table;

public interface KvtTableModelListener {

   public void rowInserted(KvtTableRowInterface row, int index);
   public void rowRemoved(KvtTableRowInterface row, int index);

   public void rowChanged(KvtTableRowInterface row, int index);

   public void allChanged();

}
