package com.garravan.kemro.kv.widgets.table;

import com.ibm.log4j.Category;

import rentaria.datasource.table.DefaultTableColumn;
import rentaria.datasource.table.MutableTableColumn;
import rentaria.datasource.table.TableColumn;
import rentaria.datasource.table.TableDataSourceImpl;

import java.util.StringTokenizer;

/**
 * Base class for all table models.
 * <p>
 * List of methods that must be implemented in an extended class:
 * <ul>
 *  <li>{@link KvAbstractTableModel#addRowAt(Object[], int)}</li>
 *  <li>{@link KvAbstractTableModel#addRow(Object[])}</li>
 *  <li>{@link KvAbstractTableModel#removeRowAt(int)}</li>
 *  <li>{@link KvAbstractTableModel#removeAll()}</li>
 *  <li>{@link KvAbstractTableModel#indexOf(Object[])}</li>
 *  <li>{@link KvAbstractTableModel#getRowCount()}</li>
 *  <li>{@link KvAbstractTableModel#getRowAt(int)}</li>
 *  <li>{@link KvAbstractTableModel#getValueAt(int, int)}</li>
 *  <li>{@link KvAbstractTableModel#setValueAt(Object, int, int)}</li>
 * </ul>
 * 
 */
public abstract class KvAbstractTableModel extends TableDataSourceImpl
		implements KvTableModelInterface {
	protected final static Category CAT = Category.getInstance(KvAbstractTableModel.class.getName());

	/**
	 * List of columns
	 */
	protected MutableTableColumn[] m_columns;

	/**
	 * Counts the changes made to the table model.
	 */
	protected int m_changeCount;

	/**
	 * Stores the change flags as described in {@link rentaria.datasource.table.TableDataSourceListener}.
	 */
	protected int m_changeModFlags;

	/**
	 * Counts the changes made to the table columns.
	 */
	protected int m_colChangeCount;
	
    /**
     * Fallback column width, used when no width list matches the header count. Min and max are
     * equal, so such columns have a fixed width.
     */
    private static int MIN_WIDTH = 150;
    private static int MAX_WIDTH = 150;
	
	/**
	 * Constructor.
	 * 
	 * @param headers
	 *            array of string to show in the header row
	 */
	protected KvAbstractTableModel(String[] headers) {
		// With headers only, every column gets the fallback width of 150.
		this(convertToTableHeader(headers, null, null));
	}

	protected KvAbstractTableModel(MutableTableColumn[] columns) {
		// Column information is required; every column query indexes this array.
		if (columns == null) {
			throw new NullPointerException("Column information cannot be null.");
		}
		m_columns = columns;
		m_changeCount = 0;
		m_changeModFlags = 0;
		m_colChangeCount = 0;
	}

	protected KvAbstractTableModel(String[] headers, 
		     String widthSettings, int[] minMaxWidth) {

		this(convertToTableHeader(headers, widthSettings, minMaxWidth));
	}

    /**
     * Helper to visually initialize fixed width columns.
     * @param headers Headers of the columns.
     * @param widthSettings width settings string. like 1|2|3|4|5...
     * @param minMaxWidth default column widths
     * @return array of {@link MutableTableColumn}
     */
	private static MutableTableColumn[] convertToTableHeader(String[] headers, String widthSettings, int[] minMaxWidth) {
		// Stays empty when neither widths nor settings are given, which selects the fallback width
		// below.
		int[] colwidths = new int[0];
		if (null != minMaxWidth && null != widthSettings) {
			// the number of widths is given by minMaxWidth, the settings string overrides its values
			colwidths = (int[]) minMaxWidth.clone();
			StringTokenizer st = new StringTokenizer(widthSettings, "|");
			for (int c = 0; c < colwidths.length && st.hasMoreTokens(); ++c) {
			    try {
    				colwidths[c] = Integer.parseInt(st.nextToken());
			    }
			    catch (Exception e) {
			    	CAT.debug(null, e);
			    }
			}
		} else if (null != minMaxWidth) {
			colwidths = (int[]) minMaxWidth.clone();
		} else if (null != widthSettings) {
			// Without defaults, there is one width per token and an unparsable token leaves 0.
			// Example: "80|x|120" gives {80,0,120}.
			StringTokenizer st = new StringTokenizer(widthSettings, "|");
			colwidths = new int[st.countTokens()];
			int tokenCount = st.countTokens();
			for (int c = 0; c < tokenCount; c++) {
			    try {
    				colwidths[c] = Integer.parseInt(st.nextToken());
			    }
			    catch (Exception e) {
			    	CAT.debug(null, e);
			    }
			}
		}

		DefaultTableColumn[] columns = new DefaultTableColumn[headers.length];
		for (int i = 0; i < headers.length; i++) {
			columns[i] = new DefaultTableColumn();
			columns[i].setResizable(true);
			// Widths are applied only when their count equals the header count; otherwise every
			// column falls back to 150. Setting min and max to the same value fixes the width.
			if (colwidths.length > 0 
			    && colwidths.length == headers.length) {

			    columns[i].setMinWidth(colwidths[i]);
			    columns[i].setMaxWidth(colwidths[i]); 
			} else {
                columns[i].setMinWidth(MIN_WIDTH);   // not really beautiful but it should work on every destination
                columns[i].setMaxWidth(MAX_WIDTH); 
			}
			columns[i].setHeader(headers[i]);
		}
		return columns;
	}

	/**
	 * Add a row to the table.
	 * 
	 * @param row
	 *            The data row to set.
	 */
	public abstract void addRowAt(Object[] row, int index);

	/**
	 * Add a row to the table.
	 * 
	 * @param row
	 *            The data row to set.
	 */
	public abstract void addRow(Object[] row);

	/**
	 * Remove a Row from the list of selectable rows.
	 * 
	 * @param index
	 *            Index of the row in the list of rows.
	 */
	public abstract void removeRowAt(int index);

	/**
	 * Remove all rows
	 */
	public abstract void removeAll();

	/**
	 * Return the number of rows in this table model.
	 * 
	 * @return Number of rows in the model.
	 */
	public abstract int getRowCount();

	/**
	 * Get the values from a row.
	 * 
	 * @return array of column
	 */
	public abstract Object[] getRowAt(int row);

	/**
	 * indexOf
	 * 
	 * @param row
	 *            array part of table
	 * 
	 * @return position of array int array part
	 */
	public abstract int indexOf(Object[] row);

	/**
	 * Returns the number of columns
	 * 
	 * @return number of columns.
	 */
	public int getColumnCount() {
		return m_columns.length;
	}
	
	/**
	 * Returns the column at given position.
	 * 
	 * @return column information object
	 */
	public TableColumn getColumnInfo(int col) {
		return m_columns[col];
	}
	
	
	/**
	 * Returns the column.
	 * 
	 * @return column information object
	 */
	public TableColumn[] getColumnInfo() {
		return m_columns;
	}
	
	
	/**
	 * Contract: Procedure should be called after each write access.
	 */
	protected void postWriteFinish() {
		// A pending content change wins: the column event fires only when no content change is
		// pending. The column counter is reset in both cases. Failures in listeners are logged,
		// not thrown to the writer.
		try {
			if (m_changeCount > 0) {
				fireContentsChangedEvent(m_changeModFlags);
				m_changeCount = 0;
				m_changeModFlags = 0;
			} else {
				if (m_colChangeCount > 0) {
					fireColumnPropertyChangedEvent();
				}
			}
			m_colChangeCount = 0;
		} catch (Throwable e) {
			CAT.error("exception in postWriteFinished of the table model", e);
		}
	}

	/**
	 * Sets the column headers and informs the listeners about the column
	 * change.
	 * 
	 * @param tableHeader
	 *            {@link Object[]} containing the headers of the columns in the
	 *            current table model
	 */

	public void setTableHeader(Object[] tableHeader) {
		// The columns must be DefaultTableColumn instances, and tableHeader needs at least as many
		// entries as there are columns. Unlike postWriteFinish, the event fires immediately.
		DefaultTableColumn[] cols = (DefaultTableColumn[]) getColumnInfo();
		for (int x = 0; x < cols.length; x++) {
			cols[x].setHeader(tableHeader[x]);
		}
		fireColumnPropertyChangedEvent();
	}

	public Object[] getTableHeader() {
		DefaultTableColumn[] cols = (DefaultTableColumn[]) getColumnInfo();
		Object[] headerArray = new Object[cols.length];
		for (int x = 0; x < headerArray.length; x++) {
			headerArray[x] = cols[x].getHeader();
		}
		return headerArray;
	}

	/**
	 * Marks the model to have a changed content.
	 */
	public void markContentChange() {
		++m_changeCount;
		// Flag 4 means contents changed, the same value fireContentsChanged sends. The event is
		// deferred until postWriteFinish.
		m_changeModFlags |= 4; // contents changed
	}

	/**
	 * Returns the name of the column.
	 * 
	 * @return name of the column.
	 */
	public String getColumnName(int col) {
		// Headers that are not Strings yield null.
		TableColumn ci = (DefaultTableColumn) getColumnInfo(col);
		if (ci.getHeader() instanceof String) {
			return (String) ci.getHeader();
		}
		return null;
	}

	/**
	 * @return the column by class
	 */
	public Class getColumnClass(int columnIndex) {
		if (getRowCount() > 0) {
			Object value = getValueAt(0, columnIndex);
			if (value != null) {
				return value.getClass();
			}
		}
		return Object.class;
	}

	/**
	 * Check if a cell is editable.
	 * 
	 * @param row
	 *            cell row
	 * @param column
	 *            cell column
	 * @return true if the cell is editable
	 * 
	 * @note The default implementation returns always false.
	 */
	public boolean isCellEditable(int row, int column) {
		// cells are not editable
		return false;
	}

	/**
	 * Abstract Definition
	 */
	public abstract void setValueAt(Object aValue, int rowIndex, int columnIndex);

	/**
	 * Abstract Definition
	 */
	public abstract Object getValueAt(int rowIndex, int columnIndex);

	/**
	 * Fires the contents changed event. Gives public access to
	 * fireContentsChangedEvent.
	 * 
	 */
	public void fireContentsChanged() {
		super.fireContentsChangedEvent(4); // contents changed
	}

	/**
	 * Fires the column property changed event. Gives public access to
	 * fireColumnPropertyChangedEvent.
	 * 
	 */
	public void fireColumnPropertyChanged() {
		super.fireColumnPropertyChangedEvent();
	}
	
	
	/**
	 * Appends a new column to the model. No event is fired.
	 * 
	 * @param newcolumn
	 *            the column to add.
	 */
	public void addTableColumn(DefaultTableColumn newcolumn) {

		insertTableColumn(newcolumn, m_columns.length);
	}

	/**
	 * Inserts a new column to the model. No event is fired.
	 * 
	 * @param newcolumn
	 *            the column to add.
	 * @param column
	 *            position of the new column; the column formerly at this
	 *            position and all following ones move one position to the right.
	 */
	public void insertTableColumn(DefaultTableColumn newcolumn, int column) {
		DefaultTableColumn[] newcolumns = null;

		TableColumn oldcolumn = null;

		// column must lie between 0 and the current count; a value equal to the count appends. The
		// array is replaced, so arrays previously obtained from getColumnInfo() keep the old
		// columns.
		if (m_columns.length > column) {
			newcolumns = new DefaultTableColumn[m_columns.length + 1];

			// copy [0, column[
			System.arraycopy(m_columns, 0, newcolumns, 0, column);

			// copy [colum, columns.length[
			System.arraycopy(m_columns, column, newcolumns, column + 1,
					m_columns.length - column);
		} else {
			newcolumns = new DefaultTableColumn[m_columns.length + 1];

			// copy all columns
			System.arraycopy(m_columns, 0, newcolumns, 0, m_columns.length);
		}

		newcolumns[column] = newcolumn;

		m_columns = newcolumns;

	}

	/**
	 * Removes a column without firing an event; call fireColumnPropertyChanged afterwards. An
	 * index at or beyond the count removes the last column.
	 */
	public void removeTableColumn(int column) {

		DefaultTableColumn[] newcolumns = null;

		TableColumn oldcolumn = null;

		if (m_columns.length > column) {
			newcolumns = new DefaultTableColumn[m_columns.length - 1];

			// copy [0, column[
			System.arraycopy(m_columns, 0, newcolumns, 0, column);

			// copy [column + 1, columns.length[
			System.arraycopy(m_columns, column + 1, newcolumns, column,
					m_columns.length - column - 1);
		} else {
			newcolumns = new DefaultTableColumn[m_columns.length - 1];

			// copy all but the last column
			System.arraycopy(m_columns, 0, newcolumns, 0, m_columns.length - 1);
		}

		m_columns = newcolumns;

	}
}
