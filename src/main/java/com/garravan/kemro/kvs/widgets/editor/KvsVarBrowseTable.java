/*
 * Shows variables in a sortable table: the given model is wrapped in a KvsTableSorter, whose
 * header listener sorts by the clicked column, and KVariable cells are drawn by their short name.
 * Each model change clears the selection, and update events widen columns to fit header and cell
 * text.
 */
package com.garravan.kemro.kvs.widgets.editor;

import com.garravan.kemro.plc.variable.KVariable;

import java.awt.Component;
import java.awt.FontMetrics;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class KvsVarBrowseTable extends JTable
{

	static class VariableRenderer extends DefaultTableCellRenderer
	{
		private final KvsVarBrowseTable owner;

		VariableRenderer( KvsVarBrowseTable l_owner )
		{
			super();
			owner = l_owner;
		}

		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// Draws the short name in place of the variable, for columns whose class is KVariable.
			return super.getTableCellRendererComponent(table, ((KVariable) value).getShortName(), isSelected, hasFocus, row, column);
		}
	}

	public KvsVarBrowseTable(TableModel model)
	{
		super();
		KvsTableSorter sorter = new KvsTableSorter(model);
		// Row and selection indices of this table refer to the sorter's order, not the wrapped
		// model's.
		setModel(sorter);
		sorter.addMouseListenerToHeaderInTable(this);
		setToolTipText(null);
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getTableHeader().setReorderingAllowed(false);
		setDefaultRenderer(KVariable.class, new VariableRenderer(this));
	}

	public void tableChanged(TableModelEvent e)
	{
		super.tableChanged(e);
		// Clearing the selection also clears the detail view that listens to this selection model.
		clearSelection();
		// fireTableDataChanged sends an UPDATE event for all rows, so each data reload runs this
		// width pass.
		if (e.getType() == TableModelEvent.UPDATE)
		{
			// Skipped until the table has a font and sits in a container.
			if (getFont() != null && getParent() != null)
			{
				FontMetrics fm = getFontMetrics(getFont());
				TableModel model = (TableModel) e.getSource();
				for (int i = 0; i < model.getColumnCount(); i++)
				{
					TableColumn column = getColumnModel().getColumn(i);
					// Width starts at header text plus 8 px; a wider cell raises it, capped at
					// 250, e.g. cells of 120 and 400 px give 128 and then 250.
					int width = fm.stringWidth(model.getColumnName(i)) + 8;
					for (int k = 0; k < model.getRowCount(); k++)
					{
						Object value = model.getValueAt(k, i);
						if (value instanceof KVariable)
							value = ((KVariable) value).getShortName();
						int cellWidth = fm.stringWidth(value.toString()) + 8;
						if (cellWidth > width)
							width = Math.min(250, cellWidth);
					}

					// Columns only grow: the preferred width is set only when the fit exceeds the
					// current width.
					if (width > column.getWidth())
						column.setPreferredWidth(width);
				}
				getTableHeader().repaint();
			}
		}
	}
}
