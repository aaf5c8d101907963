package com.garravan.kemro.kvs.diag.perfmon;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.plc.event.TaskChangeEvent;
import com.garravan.kemro.plc.event.TaskChangeListener;
import com.garravan.kemro.plc.network.KSystemTask;
import com.garravan.util.Config;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.Utilities;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Each row in m_data is an Object array with one entry per column, built from one task. Reads and
 * writes are bracketed by the inherited readBegin/readFinish or writeBegin/writeFinish pairs.
 */
public abstract class PMAbstractTableModel extends KvAbstractTableModel implements TaskChangeListener {
	
	/**
	 * Posted through Utilities.invokeLater once a rebuild is done. toString names the concrete
	 * model that caused the notification.
	 */
	class ContentChangeHandler implements Runnable {
		public void run() {
			fireContentsChanged();
		}
		public String toString() {
			return getClass().getName()
			+ "  invoker: "
			+ PMAbstractTableModel.this.getClass().getName() + ".tasksChanged(...)  ";
		}
	}

	protected Vector     m_data      = new Vector();
	private int[] widthTab;
	private int[] widthTabPrt;
	private String[] m_headerKeys;
	private String[] m_printHeaderKeys;
	protected Runnable changeHandler = new ContentChangeHandler();

	/**
	 * Default constructor. Fills the table header. The screen column widths
	 * may be overridden by a semicolon separated configuration property.
	 * @param headerKeys the keys of the table headers
	 */
	protected PMAbstractTableModel(String[] headerKeys, String[] printHeaderKeys, String colWidthKey, int[] widthTabScr, int[] widthTabPrt) {
		super(headerKeys);
		// Keeps the caller's array itself, so the overrides below write into it. In both
		// subclasses this is their shared static width table.
		widthTab = widthTabScr;
		this.widthTabPrt = widthTabPrt;
		m_headerKeys = headerKeys;
		m_printHeaderKeys = printHeaderKeys;
		String sColWidth = Config.getStringProperty(colWidthKey, null);
		if(sColWidth != null) {
			int nIndex = 0;
			StringTokenizer tokenizer = new StringTokenizer(sColWidth, ";");
			// At most seven widths are read and extra tokens are ignored. A bad token keeps its
			// column's width, so "100;x;80" sets width 0 to 100 and width 2 to 80.
			while(tokenizer.hasMoreElements() && nIndex < 7) {
				try {
					widthTab[nIndex] = Integer.parseInt(tokenizer.nextToken());
					++nIndex;
				}
				catch(Exception e) {
					// The failure is only logged and parsing continues.
					Category.getInstance(PMAbstractTableModel.class.getName()).kebaDebug(e.getLocalizedMessage());
					++nIndex;
				}
			}
		}
		
		// Runs after the widths are settled. The header texts come from the bundle of the current
		// profile.
		setTableHeader(getHeaderText());
	}
	
	
	/** 
	 * Does nothing.
	 * 
	 * @param rowData the row
	 * @param index the position
	 */
	public void addRowAt(Object[] rowData, int index) {
		//NOP
	}

	/** 
	 * Add an array of objects representing a row to the table model. Should not 
	 * be used, because the contents of the table needs might be overwritten at
	 * a later time.
	 * 
	 * @param rowData the row to be added
	 */
	public void addRow(Object[] rowData) {
		// The next tasksChanged clears m_data, so a row added here lasts only until then.
		m_data.addElement(rowData);
	}

	/**
	 * Delete a row with a given index from the table model.
	 * 
	 * @param index the row to be deleted
	 */
	public void removeRowAt(int index) {
		writeBegin();
		try {
			// An index outside the row range throws ArrayIndexOutOfBoundsException. The finally
			// block still releases the write access.
			m_data.removeElementAt(index);
		}
		finally {
			writeFinish();
		}
	}

	/**
	 * Delete all rows from the table model.
	 * 
	 */
	public void removeAll() {
		writeBegin();
		try {
			m_data.removeAllElements();
		}
		finally {
			writeFinish();
		}
	}

	/**
	 * Gives access to a data row at a given position.
	 * 
	 * @param row the row to be examined
	 * @return the data row
	 */
	public Object[] getRowAt(int row) {
		readBegin();
		try {
			// Returns the stored array itself, so changing its entries changes the model.
			return (Object[]) m_data.elementAt(row);
		}
		finally {
			readFinish();
		}
	}

	/**
	 * Gives access to the index of a data row. Returns <code>-1</code>
	 * if the object is not part of the table model.
	 * 
	 * @param row the object to be looked for.
	 * @return the index of the data row
	 */
	public int indexOf(Object[] row) {
		readBegin();
		try {
			// Arrays compare by identity, so only the very same array instance is found.
			return m_data.indexOf(row);
		}
		finally {
			readFinish();
		}
	}

	/** Set the loc_value of a given cell.
	 * 
	 * @param value the new loc_value of the cell
	 * @param row the row of the cell to set the loc_value
	 * @param column the column of the cell
	 */
	public void setValueAt(Object value, int row, int column) {
		writeBegin();
		try {
			((Object[]) m_data.elementAt(row))[column] = value;
		}
		finally {
			writeFinish();
		}
	}

	/** Retrieve the loc_value of a given cell.
	 * 
	 * @param row the row of the cell to retrieve
	 * @param col the column of the cell to retrieve
	 * @return the loc_value of the cell
	 */
	public Object getValueAt(int row, int col) {
		readBegin();
		try {
			return ((Object[]) m_data.elementAt(row))[col];
		}
		finally {
			readFinish();
		}
	}
	
	/**
	 * Called for every column of every task while tasksChanged holds write access. The result
	 * becomes the cell at that column.
	 */
	protected abstract Object getElement(Object task, int col);

	/**
     * Returns the number of rows in the table model.
     * @return the number of rows in the table model.
     */
	public int getRowCount() {
		readBegin();
		try {
			return m_data.size();
		}
		finally {
			readFinish();
		}
	}

	
	/**
	 * Resolved on every call, so a profile change shows up without rebuilding the model.
	 */
	public String[] getHeaderText() {
		return MultiResourceBundle.getStringArray(PerfMon.getProfileName(), m_headerKeys);
	}
	
	/**
	 * The caller is ignored. Every caller gets the same array.
	 */
	public int [] getWidthTab(KvsMask caller) {
		return widthTab;
	}	
	
	public int[] getWidthTabPrint() {
		return widthTabPrt;
	}
	
	public String[] getPrintHeaderText() {
		return MultiResourceBundle.getStringArray(PerfMon.getProfileName(), m_printHeaderKeys);
	}
	
	/** Rebuilds all rows from the given tasks and notifies the listeners
	 * later on the event thread.
	 */
	public void tasksChanged(TaskChangeEvent event) {
		// Events whose task array the subclass rejects leave the rows untouched and fire no
		// notification.
		if(isValidTasks(event.getTasks())) {
			KSystemTask[] tasks = event.getTasks();
			int iTaskCount = tasks.length;
			writeBegin();
			try {
				// Rows are rebuilt from scratch, one per task. Each row has getColumnCount
				// entries.
				m_data.removeAllElements();
				Object stacksize = null;
				int iColumnCount = getColumnCount();
				for(int nIndex = 0; nIndex < iTaskCount; ++nIndex) {
					Object[] rowData = new Object[iColumnCount];
					for(int nColumnIndex = 0; nColumnIndex < iColumnCount; ++nColumnIndex)
					{
						rowData[nColumnIndex] = getElement(tasks[nIndex], nColumnIndex);
					}
					m_data.addElement(rowData);
				}
			}
			finally {
				writeFinish();
			}
			// Runs only after writeFinish, so listeners are told about the finished rebuild, not a
			// partial one.
			Utilities.invokeLater(changeHandler);
		}
	}
	
	/**
	 * Decides from the runtime type of the array which events this model displays.
	 */
	protected abstract boolean isValidTasks(KSystemTask[] tasks);
	
}
