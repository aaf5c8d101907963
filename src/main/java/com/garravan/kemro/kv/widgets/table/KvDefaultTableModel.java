package com.garravan.kemro.kv.widgets.table;

import rentaria.datasource.table.MutableTableColumn;
import rentaria.util.NSVector;

/**
 * Table model that stores each row as an Object[] in an NSVector. Content-change events are
 * deferred to postWriteFinish, while removed-row events fire at once.
 */
public class KvDefaultTableModel extends KvAbstractTableModel {
    
    /**
     * Rows (collection of row)
     */
    NSVector m_rows;
    
    public KvDefaultTableModel(String[] columns) {
        super(columns);
        m_rows = new NSVector();
    }
    
    public KvDefaultTableModel(String[] columns,
            String colwidths, int[] minMaxWidth) {
        super(columns, colwidths, minMaxWidth);
        m_rows = new NSVector();
    }
    
    public KvDefaultTableModel(MutableTableColumn[] columns) {
        super(columns);
        m_rows = new NSVector();
    }
    
    /**
     * Add a row to the table at a given position.
     * 
     * @param row The data row to set.
     * @param rowPos The row position to add this row.
     */
    public void addRowAt(Object[] row, int rowPos)
    {
        int size = m_rows.size();
        
        // Any position outside the current rows, including -1 from addRow, appends the row at the
        // end.
        if (rowPos >= 0 && rowPos < size) {
            //insert row at this rowPos
            m_rows.insertElementAt(row, rowPos);
        } else {
            // append at the end
            m_rows.addElement(row);
        }
        ++m_changeCount;
        // Flag 1 means data added. Only the change is recorded here; listeners learn of it at
        // postWriteFinish.
        m_changeModFlags |= 1; // data added
    }
    
    /**
     * Add a row to the table.
     * 
     * @param row The data row to set.
     */
    public void addRow(Object[] row)
    {
        // default add at the last position
        addRowAt(row, -1);
    }
    
    /**
     * Remove a row from the table at a given position.
     * 
     * @param row Position, given from {@link KvDefaultTableModel#indexOf(Object[])}
     */
    public void removeRowAt(int row)
    {
        // An out-of-range index is ignored silently and records no change.
        int size = m_rows.size();
        
        // check for empty
        if (row < 0 || row >= size)
            return;

        // we have to remove one row, so get the row pointer
        Object value = m_rows.elementAt(row);

        // remove the element
        m_rows.removeElementAt(row);

        ++m_changeCount;
        m_changeModFlags |= 2; // data removed
        // The removed row is reported at once so that selections can drop it. The contents-changed
        // event still waits for postWriteFinish.
        fireDataRemovedEvent(value);
    }
    
    /**
     * Removes all rows.
     */
    public void removeAll()
    {
        if (m_rows.size() == 0) {
            return;
        }
        
        ++m_changeCount;
        m_changeModFlags |= 2; // data removed
        
        // Rows are removed from the end, so the remaining indices never shift. One removal event
        // fires per row, last row first.
        for (int p = m_rows.size() - 1;  p >= 0; --p) {
            Object value = m_rows.elementAt(p);
            m_rows.removeElementAt(p);
            fireDataRemovedEvent(value);
    	}
    }
    
    /**
     * Returns the number of rows in the select list.
     * 
     * @return number of rows in the select list.
     */
    public int getRowCount()
    {
    	return m_rows.size();
    }
    
    /**
     * Get the row object.
     * 
     * @param row index of the row.
     * 
     * @return the row object, or null if the index is out of range.
     */
    public Object[] getRowAt(int row) {

    	// init
    	int size = m_rows.size();
    	
    	if (row >= 0 && row < size)
    		return (Object[]) m_rows.elementAt(row);
    	
    	return null;
    }
    
    /**
     * indexOf
     * 
     * @param row
     *            array part of table
     * 
     * @return position of array int array part
     */
    public int indexOf(Object[] row) {
    	return m_rows.indexOf(row, 0);
    }
    
    
    /**
     * Returns the value of the cell.
     * 
     * @return Value of the cell.
     */
    public Object getValueAt(int row, int column) 
    { 
    	// A row outside the range makes getRowAt return null, so this throws NullPointerException.
    	return getRowAt(row)[column]; 
    }
    
    
    /**
     * Sets a value at a cell.
     */
    public void setValueAt(Object val, int row, int col) 
    { 
    	// Writes beyond the row or column count are ignored. No change is recorded, so call
    	// markContentChange if listeners must be told.
    	if (row < getRowCount() && col < getColumnCount()) {
    		getRowAt(row)[col] = val;
    	}    
    }
    
    
}
