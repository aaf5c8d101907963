package com.garravan.kemro.kvs.teach.framework.model.table;

import java.util.Vector;

/**
 * A default table model based on vectors
 */
public class KvtDefaultTableModel implements KvtTableModelInterface {
	
	/**
	 * Created lazily on the first listener. A listener added twice is notified twice.
	 */
	private Vector m_listener;
	protected Vector m_rows;
	private int m_columns;
	
	protected void setColumns(int col){
		m_columns=col;
	}

	public KvtDefaultTableModel(int columns) {
		this(new Vector(), columns);
	}
	
	/**
	 * The given vector is used directly, so the caller and this model share the rows.
	 */
	public KvtDefaultTableModel(Vector rows, int columns) {
		super();
		m_columns=columns;
		m_rows=rows;		
	}
	/**
	 * gets Count
	 * @see com.garravan.kemro.kvs.teach.framework.model.table.KvtTableModelInterface#getColumnCount()
	 */
	public int getColumnCount() {
		return m_columns;
	}

	/**
	 * Returns the number of rows in this table model.
	 * @see com.garravan.kemro.kvs.teach.framework.model.table.KvtTableModelInterface#getRowCount()
	 */
	public int getRowCount() {
		return m_rows.size();
	}

	/**
	 * Return a row at the specified index position. If no row is available null will be returned.
	 */
	public KvtTableRowInterface getRowAt(int index) {
		// The catch turns a non-row element, which causes a ClassCastException, into null as well.
		try {
			if (index<0 || index>=getRowCount())
				return null;
			return (KvtTableRowInterface) m_rows.elementAt(index);
		}catch (Exception e) {
			return null;
		}
	}

	/**
	 * Default cells are not editable
	 */
	public boolean isCellEditable(int rowIndex, int colIndex) {
		return false;
	}

	/**
	 * Add a new row to the end of the vector. If the row is null no action will be performed.
	 */
	public void addRow(KvtTableRowInterface row) {
        // Appending uses insertRow, so a null row is ignored here too.
        insertRow(this.getRowCount(),row);
    }

    /**
     * Inserts a row at the position specified by the given index.
     * If row is equal to null, no action is performed.
     * If index is greater than the current row count, the given row will be added at the end of the table (index=current row count).
     */
    public void insertRow(int rowIndex, KvtTableRowInterface row) {
        if (row != null) {
            int oldRowCount = getRowCount();
            // An index past the end is clamped. For example, with 3 rows, insertRow(7, r) appends
            // at 3 and listeners receive 3. A negative index is not clamped, and Vector throws.
            if (rowIndex > oldRowCount) {
                m_rows.addElement(row);
                rowIndex = oldRowCount;
            } else {
                m_rows.insertElementAt(row, rowIndex);
            }
            fireRowInserted(row, rowIndex);
        }
	}
	    
	/**
	 * Remove a row from the model. If the row is not contained no action is performed.
	 */    
	public void removeRow(KvtTableRowInterface row) {
	    // indexOf matches by equals and finds only the first match, so each call removes one of
	    // several equal rows.
	    int index = m_rows.indexOf(row);
	    if(index>=0) {
	        m_rows.removeElementAt(index);
	        fireRowRemoved(row, index);
	    }
	}
	
	public void setRows(Vector rows) {
	    // The vector is kept by reference, and listeners get a full refresh.
	    m_rows = rows;
	    fireAllChanged();
	}
	
	public void removeAll() {
	    // This empties the same vector instance, so a vector passed in by the caller is cleared
	    // too.
	    m_rows.setSize(0);
	    fireAllChanged();
	}
	
	/**
	 * Returns the index of the row in the Vector or -1 if the row does not exist.
	 */
	public int getIndexOf(KvtTableRowInterface row) {
	    return m_rows.indexOf(row);
	}
	
	public void addTableModelListener(KvtTableModelListener l) {
	    // Lazy creation keeps models without listeners from allocating a vector.
	    if (m_listener == null)
	        m_listener = new Vector(2);
	    m_listener.addElement(l);
	}
	
	public void removeTableModelListener(KvtTableModelListener l) {
	    if (m_listener != null)
	        m_listener.removeElement(l);
	}
	
	protected void fireRowInserted(KvtTableRowInterface row, int index) {
	    if (m_listener != null) {
	        for (int i = 0; i < m_listener.size(); i++) {
	            ((KvtTableModelListener) m_listener.elementAt(i)).rowInserted(row, index);
	        }
	    }
	}

	protected void fireRowRemoved(KvtTableRowInterface row, int index) {
	    if (m_listener != null) {
	        for (int i = 0; i < m_listener.size(); i++) {
	            ((KvtTableModelListener) m_listener.elementAt(i)).rowRemoved(row, index);
	        }
	    }
	}
	
	protected void fireRowChanged(KvtTableRowInterface row, int index) {
	    if (m_listener != null) {
	        for (int i = 0; i < m_listener.size(); i++) {
	            ((KvtTableModelListener) m_listener.elementAt(i)).rowChanged(row, index);
	        }
	    }
	}
	
	protected void fireAllChanged() {
	    if (m_listener != null) {
	        for (int i = 0; i < m_listener.size(); i++) {
	            ((KvtTableModelListener) m_listener.elementAt(i)).allChanged();
	        }
	    }
	}

	public void setValueAt(int row, int column, Object value) {
		// An out-of-range row throws from elementAt. Elements that are not rows are silently
		// ignored.
		Object rowObj=m_rows.elementAt(row);
		if (rowObj instanceof KvtTableRowInterface){
			((KvtTableRowInterface)rowObj).setValueAt(column, value);
			fireRowChanged((KvtTableRowInterface) rowObj, row);
		}
	}

	public Object getValueAt(int row, int column) {
		// An out-of-range row throws here. It is not mapped to null as in getRowAt.
		Object rowObj=m_rows.elementAt(row);
		if (rowObj instanceof KvtTableRowInterface){
			return ((KvtTableRowInterface)rowObj).getValueAt(column);
		}else{
			return null;
		}
	}
    /**
     * Always null in this model.
     */
    public Object getDataModel(int row, int column) {
        return null;
    }
}
