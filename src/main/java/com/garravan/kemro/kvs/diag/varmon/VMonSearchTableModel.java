package com.garravan.kemro.kvs.diag.varmon;

import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;

import java.util.Vector;

/**
 * Result list for the search, capped at maxItems rows. Each row is a one-element Object[] holding
 * the item.
 */
public class VMonSearchTableModel extends KvAbstractTableModel
{
    /** The table items. */
    private Vector items; 
	
	/** Maximum number of items. */
	private int maxItems;
	
	/** Number of items. */
	private int itemCount;

    /**
     * Constructor.
     */
	public VMonSearchTableModel(int maxItems)
	{
		super(new String [] {""});
		this.maxItems = maxItems;
		items = new Vector(maxItems);
		itemCount = 0;
	}
	
    /**
     * Clear table data.
     */
	public void clearData()
	{
		// Changes are bracketed by writeBegin/writeFinish; finally makes sure the write is always
		// finished, even if the change throws.
		writeBegin();
		try
        {
			items.removeAllElements();
        }
        finally
        {
            writeFinish();
        }
		itemCount = 0;
	}

    /**
     * Add entry to search table data.
     */
	public void addData(VMonSearchItem kv)
	{
		// Once maxItems entries exist, further results are dropped without notice.
		if (!isFull())
		{
			writeBegin();
			try
            {
				items.addElement(new Object[] {kv});
				itemCount++;
            }
            finally
            {
                writeFinish();
            }
		}
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount()
	{
		return 1;
	}
	
	public boolean isFull()
	{
		return itemCount >= maxItems;
	}
	
	/**
     * Returns the value for the cell at <code>columnIndex</code> and
     * <code>rowIndex</code>.
     *
     * @param rowIndex  the row whose value is to be queried
     * @param columnIndex the column whose value is to be queried
     * @return the value Object at the specified cell
     */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// Rows at or beyond itemCount give null; the column index is ignored because there is a
		// single column.
		if (rowIndex >= 0 && rowIndex < itemCount)
		{
			return ((Object [])items.elementAt(rowIndex))[0];
		}
		else
		{
			return null;
		}
	}

    /**
     * Used for logging
     */
	public String toString()
	{
		StringBuffer sb = new StringBuffer(10000);
		sb.append("VMonSearchTableModel itemCount=");
		sb.append(itemCount);
		sb.append("\n");
		
		for (int i = 0; i < itemCount; i++)
		{
			sb.append(((VMonSearchItem)((Object [])items.elementAt(i))[0]).getName());
			sb.append("\n");
		}
		
		return sb.toString();
	}


	// ------------- not implemented table methods ---------------
	
    /**
     * This method does nothing!
     */
    public void addRowAt(Object[] rowData, int index) {}

	/**
     * This method does nothing!
     */
	public void addRow(Object[] rowData) {}
	
    /**
     * Removes the row at the given index.
     */
	public void removeRowAt(int rowIndex) 
	{
		writeBegin();
		try
        {
			items.removeElementAt(rowIndex);
			itemCount--;
        }
        finally
        {
            writeFinish();
        }
	}
	
    /**
     * This method does nothing!
     */
	public void removeAll() {}

    /**
     * Returns the number of rows in the table model.
     *
     * @see #getColumnCount
     * @return the number of rows in the table model
     */
	public int getRowCount()
	{
		return items.size();
	}
	
	/**
     * Returns the array of values for the row at <code>index</code>.
     *
     * @param index the row whose array of values is to be queried
     * @return the array of values at the specified row
     */
	public Object[] getRowAt(int index)
	{
		if (index < itemCount)
		{
			return (Object[])items.elementAt(index);
		}
		else
		{
			return null;
		}
	}
	
	/**
     * Returns the index of the <code>rowValue</code> in the items.
     *
     * @param rowValue  the row whose value is to be queried
     * @return the index of the specified row
     */
	public int indexOf(Object[] rowValue)
	{
		return items.indexOf(rowValue);
	}
	
	/** 
	 * Replaces the item in the row at <code>row</code> with the value; the column is ignored.
	 */
	public void setValueAt(Object aValue, int row, int column) 
	{
		items.setElementAt(new Object[] {aValue}, row);
	}
}
