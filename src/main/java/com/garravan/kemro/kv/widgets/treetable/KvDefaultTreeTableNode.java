/*
 * Tree node that holds one table row as an object array with one slot per column, and hands that
 * array out as its renderable data. Reads and writes outside the array are ignored, and reads
 * there return null. Every in-range column reports itself editable.
 */
package com.garravan.kemro.kv.widgets.treetable;

import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeNode;

public class KvDefaultTreeTableNode extends KvDefaultTreeNode implements KvTreeTableNodeInterface {
  private Object[] m_rowData;
  
  public KvDefaultTreeTableNode(int columnCount) {
    m_rowData = new Object[columnCount];
  }
  
  //used to create an DefaultTreeNode used as a TableRow
  protected KvDefaultTreeTableNode(Object[] rowData) {
    // The caller's array is kept as the row, so later changes to it show up in this node.
    m_rowData = rowData;
  }
  
  public Object getValueAt(int column) {
    if (column > -1 && column < m_rowData.length)
      return m_rowData[column];
    return null;
  }
  
  public void setValueAt(int column, Object value) {
    if (column > -1 && column < m_rowData.length)
      m_rowData[column] = value;
  }
  
  public boolean isEditable(int column) {
    if (column > -1 && column < m_rowData.length)
      return true;
    return false;
  }
  
  public Object getRenderableData() {
    return m_rowData;
  }
}
