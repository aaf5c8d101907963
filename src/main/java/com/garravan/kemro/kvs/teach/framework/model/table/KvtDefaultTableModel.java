/*
 * Holds table rows in a Vector and tells listeners about inserts, removals, cell changes and
 * wholesale replacement. Each mutator changes m_rows first and then fires the matching event with
 * the row's final index, so listeners read the updated model. Listeners sit in a single field
 * until a second one is added, then move to a Vector; at most one of the two fields is non-null.
 * Cells are read and written through each row's own KvtTableRowInterface, and isCellEditable
 * reports false for every cell.
 */
package com.garravan.kemro.kvs.teach.framework.model.table;

import java.util.Vector;

public class KvtDefaultTableModel implements KvtTableModelInterface{
  private KvtTableModelListener m_singleListener;
  private Vector m_multiListener;
  protected Vector m_rows;
  /**
   * The column count is set by the constructor or setColumns and is not derived from the rows.
   */
  private int m_columns;

  protected void setColumns(int col)
  {
    m_columns = col;
  }

  public KvtDefaultTableModel(int columns)
  {
    this(new Vector(),columns);
  }

  public KvtDefaultTableModel(Vector rows, int columns)
  {
   m_columns = columns;
   m_rows = rows;
  }

  public int getColumnCount()
  {
    return m_columns;
  }


  public int getRowCount()
  {
    return m_rows.size();
  }  


  /**
   * An out-of-range index gives null instead of an exception; a stored element that is not a
   * KvtTableRowInterface fails the cast, which the catch also turns into null.
   */
  public KvtTableRowInterface getRowAt(int index){
    try{
      if (index < 0|| index >= getRowCount())
        return null;
      return (KvtTableRowInterface)m_rows.elementAt(index);
    }
    catch (Exception e){
      return null;
    }
  }  


  public boolean isCellEditable(int rowIndex, int colIndex)
  {
    return false;
  }


  public void addRow(KvtTableRowInterface row) {
    insertRow(getRowCount(), row);
  }

  public void insertRow(int rowIndex,KvtTableRowInterface row){
    if (row != null){
      int oldRowCount = getRowCount();
      // An index past the end appends instead of throwing; with 3 rows, insertRow(10, r) adds r at
      // index 3 and reports 3 to listeners.
      if (rowIndex > oldRowCount){
        m_rows.addElement(row);
        rowIndex = oldRowCount;
      }
      else
        m_rows.insertElementAt(row, rowIndex);
      fireRowInserted(row, rowIndex);
    }
  }


  public void removeRow(KvtTableRowInterface row){
    // The lookup uses equals, so only the first equal entry is removed, and a row not in the model
    // fires nothing.
    int index = m_rows.indexOf(row);
    if (index >= 0){
      m_rows.removeElementAt(index);
      fireRowRemoved(row, index);
    }
  }

  
  public void setRows(Vector rows){
    // The given Vector is stored as is, so later changes through either reference affect the
    // model; listeners get one allChanged.
    m_rows = rows;
    fireAllChanged();
  }

  public void removeAll(){
    // Empties the Vector in place instead of replacing it, so a Vector passed to setRows or the
    // constructor is cleared too.
    m_rows.setSize(0);
    fireAllChanged();
  }
  
  public int getIndexOf(KvtTableRowInterface row){
    return m_rows.indexOf(row);
  }
    

  public void addTableModelListener(KvtTableModelListener l){
    if (m_singleListener == null && m_multiListener == null)
      m_singleListener = l;
    else if (m_multiListener == null){
      m_multiListener = new Vector();
      m_multiListener.addElement(m_singleListener);
      m_multiListener.addElement(l);
      m_singleListener = null;
    }
    else
      m_multiListener.addElement(l);
  }

  public void removeTableModelListener(KvtTableModelListener l){
    // Removing the sole listener clears both fields; otherwise it is removed from the Vector, and
    // if one remains, that one goes back to the single field.
    if (l != null && m_singleListener == l){
      m_multiListener = null;
      m_singleListener = null;
    }
    else if (m_multiListener != null){
      m_multiListener.removeElement(l);
      if (m_multiListener.size() == 1){
        m_singleListener = (KvtTableModelListener)m_multiListener.elementAt(0);
        m_multiListener = null;
      }
    }
  }


  /**
   * Each fire method delivers to the single listener if set, else to every listener in the Vector
   * in registration order.
   */
  protected void fireRowInserted(KvtTableRowInterface row,int index){
    if (m_singleListener != null)
      m_singleListener.rowInserted(row, index);
    else if (m_multiListener != null){
      for (int i = 0;i < m_multiListener.size();i++)
        ((KvtTableModelListener)m_multiListener.elementAt(i)).rowInserted(row, index);
    }
  }


  protected void fireRowRemoved(KvtTableRowInterface row,int index){
    if (m_singleListener != null)
      m_singleListener.rowRemoved(row, index);
    else if (m_multiListener != null){
      for (int i = 0;i < m_multiListener.size();i++)
        ((KvtTableModelListener)m_multiListener.elementAt(i)).rowRemoved(row, index);
    }
  }

  public void fireRowChanged(KvtTableRowInterface row,int index){
    if (m_singleListener != null)
      m_singleListener.rowChanged(row, index);
    else if (m_multiListener != null){
      for (int i = 0;i < m_multiListener.size();i++)
        ((KvtTableModelListener)m_multiListener.elementAt(i)).rowChanged(row, index);
    }
  }


  protected void fireAllChanged(){
    if (m_singleListener != null)
      m_singleListener.allChanged();
    else if (m_multiListener != null){
      for (int i = 0;i < m_multiListener.size();i++)
        ((KvtTableModelListener)m_multiListener.elementAt(i)).allChanged();
    }
  }



   public void setValueAt(int row, int column, Object value)
   {
     //throws IndexOutOfBoundsException

     Object rowObj = m_rows.elementAt(row);
     // An out-of-range row index makes elementAt throw; only elements implementing
     // KvtTableRowInterface are written, and rowChanged fires after every such write, whether or
     // not the value differs.
     if (rowObj instanceof KvtTableRowInterface){
       ((KvtTableRowInterface)rowObj).setValueAt(column, value);
       fireRowChanged((KvtTableRowInterface)rowObj,row);
     }
   }


  public Object getValueAt(int row, int column)
  {
    //throws IndexOutOfBoundsException
    Object rowObj = m_rows.elementAt(row);
    // Elements that are not rows read as null.
    if (rowObj instanceof KvtTableRowInterface)
      return ((KvtTableRowInterface)rowObj).getValueAt(column);

    return null;
  }

	
  public Object getDataModel(int row, int col){
    return null;
  }
}
