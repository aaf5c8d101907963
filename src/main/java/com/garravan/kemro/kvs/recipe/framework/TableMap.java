/*
 * A table model that forwards every row operation and cell access to a wrapped model. It re-fires
 * that model's content-change and removal events as its own, so listeners on the wrapper hear
 * about changes made underneath.
 */
package com.garravan.kemro.kvs.recipe.framework;

import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;

import rentaria.datasource.DataSource;
import rentaria.datasource.DataSourceListener;

public class TableMap extends KvAbstractTableModel
   implements DataSourceListener {

   /**
    * Null until setModel is called, and every forwarding method dereferences it.
    */
   protected KvAbstractTableModel model;

    public TableMap() {
      super(new String[]{"", "", ""});
    }

   public KvAbstractTableModel getModel() {
      return model;
   }

      /**
       * Registering as a listener is what lets the wrapped model's changes reach contentsChanged
       * and dataRemoved.
       */
      public void setModel(KvAbstractTableModel model) {

         this.model = model;
         model.addDataSourceListener(this);
      }

    public void addRowAt (Object [] row, int pos)
    {
        model.addRowAt(row, pos);
    }

    public void addRow (Object [] row)
    {
        model.addRow(row);
    }

    public void removeRowAt (int pos)
    {
        model.removeRowAt(pos);
    }

    public void removeAll() {
    	model.removeAll();
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public Object[] getRowAt(int row) {
        return model.getRowAt(row);
    }

    public int indexOf(Object[] row) {
        return model.indexOf(row);
    }

   public Object getValueAt(int aRow, int aColumn) {
      return model.getValueAt(aRow, aColumn);
   }

   public void setValueAt(Object aValue, int aRow, int aColumn) {
      model.setValueAt(aValue, aRow, aColumn);
   }

   /**
    * The change code is dropped; only a generic content change is fired.
    */
   public void contentsChanged(
      int what,
      DataSource data) {

         fireContentsChanged();
   }

   public void dataRemoved(
      Object instance,
      DataSource source) {

      fireDataRemovedEvent(instance);
   }
}
