package com.garravan.kemro.kvs.widgets.editor;

import com.borland.primetime.ui.table.TableMap;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A sorter for TableModels. The sorter has a model (conforming to TableModel)
 * and itself implements TableModel. TableSorter does not store or copy the
 * data in the TableModel, instead it maintains an array of integers which it
 * keeps the same size as the number of rows in its model. When the model
 * changes it notifies the sorter that something has changed so that its
 * internal array of integers can be reallocated. As requests are made
 * of the sorter (like getValueAt(row, col) it redirects them to its model via
 * the mapping array. That way the TableSorter appears to hold another copy of
 * the table with the rows in a different order. The sorting algorithm used is
 * stable which means that it does not move around rows when its comparison
 * function returns 0 to denote that they are equivalent.
 */
public class KvsTableSorter extends TableMap implements KvsSortableModel
{
	/**
	 * Maps each view row to a model row, so indexes[viewRow] is the model row. Its length must
	 * equal the model's row count, or rows map wrongly; checkModel only prints a warning.
	 */
	transient int[] indexes;
	transient Vector sortingColumns = new Vector();
	transient boolean ascending;
	transient boolean permanentSorting;
	transient int compares;
	transient int prevSortedCol = -1;

	public KvsTableSorter()
	{
		this.indexes = new int[0]; // for consistency
	}

	public KvsTableSorter(TableModel model)
	{
		setModel(model);
	}

	public void setModel(TableModel model)
	{
		super.setModel(model);
		reallocateIndexes();
	}

	public int compareRowsByColumn(int row1, int row2, int column)
	{
		// row1 and row2 are model rows, because compare is handed entries of indexes.
		Object o1 = super.model.getValueAt(row1, column);
		Object o2 = super.model.getValueAt(row2, column);

		// If both values are null, return 0.
		if (o1 == null && o2 == null)
			return 0;
		// Null sorts before any non-null value. The ascending flag applies afterwards, so
		// descending puts nulls last.
		if (o1 == null)
			return -1;
		if (o2 == null)
			return 1;

		String s1 = null;
		String s2 = null;

		// The type is taken from o1 alone and o2 is cast to match, so every non-null value in a
		// column must share one type.
		if (o1 instanceof String) // Define ordering for Strings
		{
			s1 = o1.toString();
			s2 = o2.toString();
		}
		else if (o1 instanceof Number) // Define ordering for Numbers
		{
			double d1 = ((Number) o1).doubleValue();
			double d2 = ((Number) o2).doubleValue();

			if (d1 < d2)
				return -1;
			if (d1 > d2)
				return 1;
			return 0;
		}
		else if (o1 instanceof Date) // Define ordering for Dates
		{
			long d1 = ((Date) o1).getTime();
			long d2 = ((Date) o2).getTime();

			if (d1 < d2)
				return -1;
			if (d1 > d2)
				return 1;
			return 0;
		}
		else if (o1 instanceof Boolean)
		{
			boolean b1 = ((Boolean) o1).booleanValue();
			boolean b2 = ((Boolean) o2).booleanValue();

			if (b1 == b2)
				return 0;
			// False sorts before true.
			return b1 ? 1 : -1;
		}
		else
		{
			s1 = o1.toString();
			s2 = o2.toString();
		}

		int result = s1.compareTo(s2);

		if (result < 0)
			return -1;
		else if (result > 0)
			return 1;
		else
			return 0;
	}

	public int compare(int row1, int row2)
	{
		compares++;
		for (int level = 0; level < sortingColumns.size(); level++)
		{
			int column = ((Integer) sortingColumns.elementAt(level)).intValue();
			int result = compareRowsByColumn(row1, row2, column);
			if (result != 0)
				return ascending ? result : -result;
		}
		return 0;
	}

	public void reallocateIndexes()
	{
		int rowCount = super.model.getRowCount();

		// Set up a new array of indexes with the right number of elements
		// for the new data model.
		indexes = new int[rowCount];

		// Initialise with the identity mapping.
		for (int row = 0; row < rowCount; row++)
			indexes[row] = row;
	}

	public void tableChanged(TableModelEvent e)
	{
		// Rebuilding the mapping resets it to model order. A model change therefore drops the
		// sort, unless permanent sorting re-applies the last clicked column.
		reallocateIndexes();

		// sortByColumn fires its own change event before the original event is forwarded below.
		if (permanentSorting && prevSortedCol >= 0)
			sortByColumn(prevSortedCol, ascending);

		super.tableChanged(e);
	}

	public void setPermanentSorting(final boolean ps)
	{
		permanentSorting = ps;
	}

	public void checkModel()
	{
		if (indexes.length != super.model.getRowCount())
		{
			System.err.println("Sorter not informed of a change in model.");
		}
	}

	public void sort(Object sender)
	{
		checkModel();
		compares = 0;
		// The clone is the source buffer and the merged result ends up in indexes. Both arrays
		// start with the same content, which the merge sort relies on.
		shuttlesort((int[]) indexes.clone(), indexes, 0, indexes.length);
	}

	public void n2sort()
	{
		for (int i = 0; i < getRowCount(); i++)
		{
			for (int j = i + 1; j < getRowCount(); j++)
			{
				if (compare(indexes[i], indexes[j]) == -1)
				{
					swap(i, j);
				}
			}
		}
	}

	// A merge sort that shuttles the values between the two arrays and
	// therefore needs twice the space of an in-place algorithm; unlike
	// qsort, it is stable.
	public void shuttlesort(int from[], int to[], int low, int high)
	{
		// Ranges of 0 or 1 entries are already sorted. Both arrays hold the same values there, so
		// nothing needs copying.
		if (high - low < 2)
		{
			return;
		}
		int middle = (low + high) / 2;
		// The recursive calls swap the roles of the arrays, so the sorted halves land in from for
		// the merge below. For 5 rows: middle = 2, halves [0,2) and [2,5).
		shuttlesort(to, from, low, middle);
		shuttlesort(to, from, middle, high);

		int p = low;
		int q = middle;

		/*
		 * Optional short-cut: if the elements in this subset are already
		 * ordered, no further comparisons are needed and the sub-array can just
		 * be copied. The array must be copied rather than assigned otherwise
		 * sister calls in the recursion might get out of sync. The short-cut is
		 * skipped for three or fewer elements, as the first compare in the
		 * normal merge produces the same sequence of steps.
		 */

		if (high - low >= 4 && compare(from[middle - 1], from[middle]) <= 0)
		{
			for (int i = low; i < high; i++)
			{
				to[i] = from[i];
			}
			return;
		}

		// A normal merge.

		for (int i = low; i < high; i++)
		{
			// On a tie the left half wins, which keeps the sort stable.
			if (q >= high || (p < middle && compare(from[p], from[q]) <= 0))
			{
				to[i] = from[p++];
			}
			else
			{
				to[i] = from[q++];
			}
		}
	}

	public void swap(int i, int j)
	{
		int tmp = indexes[i];
		indexes[i] = indexes[j];
		indexes[j] = tmp;
	}

	// The mapping converts the row index of the TableSorter to
	// the row index of the underlying model.
	public Object getValueAt(int aRow, int aColumn)
	{
		checkModel();
		// aRow is a view row and is translated to the model row.
		return super.model.getValueAt(indexes[aRow], aColumn);
	}

	public void setValueAt(Object aValue, int aRow, int aColumn)
	{
		checkModel();
		super.model.setValueAt(aValue, indexes[aRow], aColumn);
	}

	public void sortByColumn(int column)
	{
		sortByColumn(column, true);
	}

	public void sortByColumn(int column, boolean ascending)
	{
		this.ascending = ascending;
		sortingColumns.removeAllElements();
		sortingColumns.addElement(new Integer(column));
		sort(this);
		super.tableChanged(new TableModelEvent(this));
	}

	public void addMouseListenerToHeaderInTable(JTable table)
	{
		final KvsTableSorter kvtableSorter = this;
		final JTable tableView = table;
		tableView.setColumnSelectionAllowed(false);
		MouseAdapter listMouseListener = new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				TableColumnModel columnModel = tableView.getColumnModel();
				int viewColumn = columnModel.getColumnIndexAtX(e.getX());
				int column = tableView.convertColumnIndexToModel(viewColumn);
				// A click outside every column yields -1, and double clicks are ignored.
				if (e.getClickCount() == 1 && column != -1)
				{
					// Clicking the same column again reverses the direction; a new column starts
					// ascending.
					if (prevSortedCol == column) // invert order if it's the same
						// column
						ascending = !ascending;
					else
						ascending = true;

					kvtableSorter.sortByColumn(column, ascending);
				}
				// This is recorded even when no sort happened. A click outside the columns sets
				// -1, which stops tableChanged from re-sorting.
				prevSortedCol = column;	// so that prev column status can be
										// saved
			}
		};
		JTableHeader th = tableView.getTableHeader();
		th.addMouseListener(listMouseListener);
	}

	/**
	 * Returns the live mapping array, so changes to it affect this sorter.
	 */
	public int[] getIndexes()
	{
		return indexes;
	}
}
