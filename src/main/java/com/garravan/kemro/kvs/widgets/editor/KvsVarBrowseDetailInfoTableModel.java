/*
 * Shows the attributes of one selected variable as a two-column table, label on the left and value
 * on the right. It listens to the row selection of another table and, once that selection settles,
 * reads the KVariable from column 0 of the model it was given at the selected row, then fires a
 * data change so its views redraw. Row labels and headers are looked up from text keys once per
 * instance.
 */
package com.garravan.kemro.kvs.widgets.editor;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVariable;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class KvsVarBrowseDetailInfoTableModel extends AbstractTableModel implements ListSelectionListener
{
	/**
	 * The order of these keys must match the case numbers in getValueAt, since row n shows
	 * description[n] next to the value from case n.
	 */
	private final static String[] rowKeys =
	{ "name", "short", "long", "iecType", "fmt", "unit", "inputLevel", "displayLevel", "visibilityClass",
			"transform" };
	private String[] description = KvBeanEditorTexts.getStringArray(rowKeys);
	private final static String[] headerKeys =
	{ "attr", "value" };
	private String[] header = KvBeanEditorTexts.getStringArray(headerKeys);

	private TableModel model;
	private KVariable variable;

	public KvsVarBrowseDetailInfoTableModel(TableModel model)
	{
		super();
		this.model = model;
	}

	public KVariable getVariable()
	{
		return variable;
	}

	/**
	 * Column 0 always gives the label; any other column gives null while no variable is selected
	 * or for a row outside 0 to 9.
	 */
	public Object getValueAt(int rowIndex, int colIndex)
	{
		if (colIndex == 0)
			return description[rowIndex];
		else if (variable != null)
		{
			switch (rowIndex)
			{
				case 0:
					return variable.getName();
				case 1:
					return variable.getKurzText();
				case 2:
					return variable.getLangText();
				case 3:
					return variable.getDataType();
				case 4:
					return variable.getFormat();
				case 5:
					return variable.getUnit();
				case 6:
					return String.valueOf(variable.getInputLevel());
				case 7:
					return String.valueOf(variable.getDisplayLevel());
				case 8:
					return variable.getVisibilityClass();
				case 9:
				{
					KUnit unit = variable.getUnit();
					// Row 9 shows the unit's transform class name for argument 1, and stays empty
					// when the variable has no unit.
					return unit != null ? unit.getTransformClassName(1) : null;
				}
			}
		}
		return null;
	}

	public int getRowCount()
	{
		return description.length;
	}

	public int getColumnCount()
	{
		return header.length;
	}

	public String getColumnName(int col)
	{
		return header[col];
	}

	public void valueChanged(ListSelectionEvent e)
	{
		// Events sent while the selection is still adjusting are skipped, so a mouse drag updates
		// the details only once.
		if (e.getValueIsAdjusting() == false)
		{
			try
			{
				// getMinSelectionIndex returns -1 for an empty selection; the catch below treats
				// the resulting ArrayIndexOutOfBoundsException as no selection.
				int min = ((ListSelectionModel) e.getSource()).getMinSelectionIndex();
				variable = (KVariable) model.getValueAt(min, 0);
			}
			catch (ArrayIndexOutOfBoundsException ex)
			{
				// Kommt bei leerer Auswahl
				Category.getInstance(KvsVarBrowseDetailInfoTableModel.class.getName()).debug(null, ex);
				variable = null;
			}
			// Fired in both outcomes, so the value column either refreshes or clears.
			this.fireTableDataChanged();
		}
	}
}
