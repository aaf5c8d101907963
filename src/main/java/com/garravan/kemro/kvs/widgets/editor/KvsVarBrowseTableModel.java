/*
 * Lists KVariables as rows, with columns for the variable itself, long text, short text, data type
 * and string value. setVariables swaps in a new Vector and fires a data change; null means an
 * empty list.
 */
package com.garravan.kemro.kvs.widgets.editor;

import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;
import com.garravan.kemro.plc.variable.KVariable;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class KvsVarBrowseTableModel extends AbstractTableModel
{
	/**
	 * This order must match the column cases in getValueAt.
	 */
	private final static String[] headerKeys =
	{ "name", "long", "short", "iecType", "value" };
	private String[] header = KvBeanEditorTexts.getStringArray(headerKeys);

	/**
	 * A shared empty Vector stands in for null, so getRowCount works before any variables are set.
	 */
	private final static Vector EMPTY_LIST = new Vector();
	private Vector variables = EMPTY_LIST;

	public KvsVarBrowseTableModel()
	{
		super();
	}

	public int getRowCount()
	{
		return variables.size();
	}

	public int getColumnCount()
	{
		return header.length;
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		KVariable kVar = (KVariable) variables.elementAt(rowIndex);
		switch (columnIndex)
		{
			case 0:
				return kVar;
			case 1:
				return kVar.getLangText();
			case 2:
				return kVar.getKurzText();
			case 3:
				return kVar.getDataType();
			case 4:
				return kVar.getStringValue();
			default:
				return "";
		}
	}

	public Class getColumnClass(int c)
	{
		// Column 0 reports KVariable.class so the table's KVariable renderer draws it; other
		// columns use the superclass default.
		if (c == 0)
			return KVariable.class;
		return super.getColumnClass(c);
	}

	public String getColumnName(int col)
	{
		return header[col];
	}

	void setVariables(Vector vars)
	{
		// The given Vector is kept by reference, not copied.
		if (vars != null)
			variables = vars;
		else
			variables = EMPTY_LIST;
		this.fireTableDataChanged();
	}
}
