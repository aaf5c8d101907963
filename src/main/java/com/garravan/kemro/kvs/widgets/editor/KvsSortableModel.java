/*
 * Contract for a sortable table model: sort by a column, plus index array, row count, cell values
 * and column classes.
 */
package com.garravan.kemro.kvs.widgets.editor;

public interface KvsSortableModel {

	public void sortByColumn( int col, boolean rev );

	public int[] getIndexes();

	public int getRowCount();

	public Object getValueAt( int row, int col );

	public Class getColumnClass( int column );
}
