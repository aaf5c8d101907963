package com.garravan.kemro.kvs.diag.varmon;

import com.garravan.kemro.kvs.control.KvsListViewTableModel;
import com.garravan.kemro.kvs.widgets.KvsTextSelectList;
import com.garravan.kemro.kvs.widgets.item.KvsBooleanItem;
import com.garravan.kemro.kvs.widgets.item.KvsDateFieldItem;
import com.garravan.kemro.kvs.widgets.item.KvsNumFieldItem;
import com.garravan.kemro.kvs.widgets.item.KvsSelectListItem;
import com.garravan.kemro.kvs.widgets.item.KvsTextFieldItem;
import com.garravan.kemro.kvs.widgets.item.KvsTextFieldStdItem;
import com.garravan.kemro.plc.variable.KVariable;

import java.util.Vector;

/**
 * Tablemodel with versions for programming reference name or language
 * dependent name as first column.
 */
public class VMonTableModel extends KvsListViewTableModel {

	/**
	 * Starts false in both constructors, so column 0 shows the name until setNameMode(true) is
	 * called.
	 */
	private boolean m_mode; // if true use language text, else name

	/**
	 * @param cNames
	 *            column names
	 */
	public VMonTableModel(String[] cNames) {
		super(cNames);
		// Column 1 holds the variable value item built in fillRow.
		this.m_valueCol = 1; // for variable value check
		this.m_mode = false; // display name
	}

	/**
	 * @param data
	 *            initial table data
	 */
	public VMonTableModel(Vector data, String[] cNames, int[] cWidth) {
		super(data, cNames, cWidth);
		this.m_valueCol = 1; // for variable value check
	}

	/**
	 * compute one row from the variable delivered. Set the first column
	 * depending on the the table mode between langkey or name. Overridden from
	 * the super class.
	 * 
	 * @param var
	 *            variable to present in one row
	 * @param value
	 *            value for the row to compute
	 */
	protected void fillRow(KVariable var, int row, Object[] value) {
		// Readability applies to the name and unit columns. The value item in column 1 is built by
		// getItemForVar.
		boolean isReadable = checkVarEnabled(var);
		if (m_mode) {
			value[0] = getItemForString(var.getLangText(), isReadable);
		} else {
			value[0] = getItemForString(var.getName(), isReadable);
		}
		value[1] = getItemForVar(var);
		// Rows always have three columns: 0 name or language text, 1 value, 2 unit.
		value[2] = getItemForString(var.getUnit().getUnitText(), isReadable);
	}

	public boolean isCellEditable(int row, int column) {
		// Only the value column can be edited, and only where the base model allows it.
		if (column == 1) {
			return super.isCellEditable(row, column);
		} else {
			return false;
		}
	}

	/**
	 * Method to change the mode for first column content.
	 * 
	 * @param mode
	 *            If true then use language text else name.
	 */
	public void setNameMode(boolean mode) {
		m_mode = mode;
		// Rows already present are rebuilt here. Rows added later get the mode through fillRow.
		changeFirstCol();
	}

	private void changeFirstCol() {
		int rows = getRowCount();
		Object[] rowContent = null;
		KVariable v = null;
		boolean isReadable = false;
		// writeFinish runs in finally, so the write bracket is closed even if building a row
		// throws.
		writeBegin();
		try {
			for (int i = 0; i < rows; i++) {
				rowContent = getRowAt(i);
				// Row i is assumed to belong to element i of m_varVector.
				v = (KVariable) m_varVector.elementAt(i);
				isReadable = checkVarEnabled(v);
				if (m_mode) {
					rowContent[0] = getItemForString(v.getLangText(),
							isReadable);
				} else {
					rowContent[0] = getItemForString(v.getName(), isReadable);
				}
			}
		} finally {
			writeFinish();
		}
	}

	/**
	 * disable all items from the table.
	 */
	public void disableItems() {
		int rows = getRowCount();
		int column = getColumnCount();
		Object[] rowContent;
		for (int i = 0; i < rows; i++) {
			rowContent = getRowAt(i);
			for (int j = 0; j < column; j++) {
				// Only the first matching type is handled per cell. Cells of any other type are
				// left as they are.
				if (rowContent[j] instanceof KvsTextFieldStdItem) {
					((KvsTextFieldStdItem) rowContent[j]).getTextField()
							.setEnabled(false);
				} else if (rowContent[j] instanceof KvsTextSelectList) {
					((KvsTextSelectList) rowContent[j]).setEnabled(false);
				} else if (rowContent[j] instanceof KvsSelectListItem) {
					((KvsSelectListItem) rowContent[j]).getSelectList()
							.setEnabled(false);
				} else if (rowContent[j] instanceof KvsBooleanItem) {
					((KvsBooleanItem) rowContent[j]).getCheckBox().setEnabled(
							false);
				} else if (rowContent[j] instanceof KvsNumFieldItem) {
					((KvsNumFieldItem) rowContent[j]).getNumField().setEnabled(
							false);
				} else if (rowContent[j] instanceof KvsDateFieldItem) {
					((KvsDateFieldItem) rowContent[j]).getDateField()
							.setEnabled(false);
				} else if (rowContent[j] instanceof KvsTextFieldItem) {
					((KvsTextFieldItem) rowContent[j]).getTextField()
							.setEnabled(false);
				}
			}
		}
	}
}
