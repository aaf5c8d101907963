// Stand-in for com.borland.primetime.ui.table.TableMap of the JBuilder IDE, which no registry
// serves: a table model that passes every call on to the model it wraps and forwards its changes.
package com.borland.primetime.ui.table;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class TableMap extends AbstractTableModel implements TableModelListener {
  protected TableModel model;

  public TableModel getModel() {
    return model;
  }

  public void setModel(TableModel model) {
    if (this.model != null)
      this.model.removeTableModelListener(this);
    this.model = model;
    model.addTableModelListener(this);
  }

  public Object getValueAt(int row, int column) {
    return model.getValueAt(row, column);
  }

  public void setValueAt(Object value, int row, int column) {
    model.setValueAt(value, row, column);
  }

  public int getRowCount() {
    return model == null ? 0 : model.getRowCount();
  }

  public int getColumnCount() {
    return model == null ? 0 : model.getColumnCount();
  }

  public String getColumnName(int column) {
    return model.getColumnName(column);
  }

  public Class getColumnClass(int column) {
    return model.getColumnClass(column);
  }

  public boolean isCellEditable(int row, int column) {
    return model.isCellEditable(row, column);
  }

  public void tableChanged(TableModelEvent e) {
    fireTableChanged(e);
  }
}
