/*
 * Table model with one row per File, in three columns: a name item carrying the file, the size and
 * the modified date. The rows are kept as Object arrays in a Vector, next to the File array used
 * to check index ranges. updateModel replaces both. Adding and removing rows raises a change
 * counter and flags, and removal also fires an event for each row.
 */
package com.garravan.kemro.kvs.explorer;

import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;

import rentaria.awt.item.TextItem;
import rentaria.datasource.table.MutableTableColumn;

import java.io.File;
import java.util.Date;
import java.util.Vector;
import rentaria.datasource.DataSourceListener;

public class ExplorerTableModel extends KvAbstractTableModel {
    /**
     * Default widths passed to the superclass, one for each of the three columns.
     */
    final private static int[] colW = {250, 100, 140};
    Vector m_rows;
    /**
     * isValidInterval checks against this array, not against m_rows. setNewFileListing replaces it
     * without touching the rows, so the two can differ in length.
     */
    File[] fileListing = null;
    String[] colNames = null;

    public ExplorerTableModel(final String[] colNames, final File[] fileListing) {
        super(colNames, null, colW);
        m_rows = new Vector();
        this.colNames = colNames;
        this.fileListing = fileListing;
    }

    /**
     * Returns each column's minimum width from before the call. When user widths are given, every
     * column becomes resizable with that width as its new minimum, so the array needs at least
     * getColumnCount() entries.
     */
    public int[] adjustHeaderWidths(final int[] userDefinedColWidth) {
        int[] h = new int[getColumnCount()];
        MutableTableColumn mtc;
        for (int i = 0; i < getColumnCount(); i++) {
            mtc = (MutableTableColumn) getColumnInfo(i);
            h[i] = mtc.getMinWidth();
            if (userDefinedColWidth != null) {
                mtc.setResizable(true);
                mtc.setMinWidth(userDefinedColWidth[i]);
            }
        }
        return h;
    }

    public void setNewFileListing(final File[] newListing) {
        fileListing = newListing;
    }

    /**
     * newListing must not be null. All rows are removed, then one row is added per file in order,
     * so row i matches fileListing[i]; a null entry adds a null row.
     */
    public void updateModel(final File[] newListing) {
        Object o[];
        fileListing = newListing;
        removeAll();
        for (int i = 0; i < newListing.length; i++) {
            o = getConvertedRow(newListing[i]);
            addRow(o);
        }
    }

    /**
     * The size comes from File.length and the date from File.lastModified, formatted with
     * Date.toLocaleString. Both text items get justification 1.
     */
    private Object[] getConvertedRow(final File fs) {
        Object row[] = null;
        if (fs != null) {
            row = new Object[colNames.length];
            KvExplorerItem icon = new KvExplorerItem(null, fs.getName(), fs);
            Long size = new Long(fs.length());
            TextItem sizeText = new KvTextItem(size.toString());
            sizeText.setJustification(1);
            Date date = new Date(fs.lastModified());
            TextItem datetext = new KvTextItem(date.toLocaleString());
            datetext.setJustification(1);
            row[0] = icon;
            row[1] = sizeText;
            row[2] = datetext;
        }
        return row;
    }

    /**
     * For a listing of 5 files: (1, 3) passes, (3, 1) fails since start exceeds stop, (-1, -1)
     * fails, and (0, 5) fails since 5 is past the last index, 4.
     */
    public boolean isValidInterval(final int start, final int stop) {
        return (start <= stop) && (start > -1) && (stop < fileListing.length);
    }

    /**
     * Adds a row value
     * Inserts (shifts rows if necessary) a value at the specified row index
     */
    public void addRowAt(final Object[] row, final int rowIdx) {
        // Any index outside 0 to size - 1, such as the -1 that addRow passes, appends the row. No
        // event is fired here; only the counter and the flag change.
        int len = m_rows.size();
        if (rowIdx >= 0 && rowIdx < len) {
            m_rows.insertElementAt(row, rowIdx);
        } else {
            m_rows.addElement(row);
        }
        m_changeCount++;
        m_changeModFlags |= DataSourceListener.DATA_ADDED_FLAG;
    }

    public void addRow(final Object[] row) {
        addRowAt(row, -1);
    }

    public void removeRowAt(final int rowIdx) {
        // An index out of range is ignored, with no counter change and no event.
        int len = m_rows.size();
        if (rowIdx >= 0 && rowIdx < len) {
            Object rem = m_rows.elementAt(rowIdx);
            m_rows.removeElementAt(rowIdx);
            m_changeCount++;
            m_changeModFlags |= DataSourceListener.DATA_REMOVED_FLAG;
            fireDataRemovedEvent(rem);
        }
    }

    public void removeAll() {
        // Removing from the end keeps the remaining indices valid. The counter is raised once for
        // the whole clear, but an event is fired for every row.
        int len = m_rows.size();
        if (len == 0) {
            return;
        }
        m_changeCount++;
        m_changeModFlags |= DataSourceListener.DATA_REMOVED_FLAG;
        Object rem;
        for (int i = m_rows.size() - 1; i >= 0; i--) {
            rem = m_rows.elementAt(i);
            m_rows.removeElementAt(i);
            fireDataRemovedEvent(rem);
        }
    }

    public int indexOf(final Object[] row) {
        // Vector.indexOf compares with equals, which for arrays is identity, so only the same
        // array object is found.
        return m_rows.indexOf(row, 0);
    }

    public void setValueAt(final Object value, final int row, final int column) {
        // The stored row array is changed in place, without a counter change or an event.
        if (row < getRowCount() && column < getColumnCount()) {
            Object[] oldRow = getRowAt(row);
            oldRow[column] = value;
        }

    }

    public Object[] getRowAt(final int rowIdx) {
        int size = m_rows.size();
        if (rowIdx >= 0 && rowIdx < size) {
            return (Object[]) m_rows.elementAt(rowIdx);
        }
        return null;
    }

    public int getRowCount() {
        return m_rows.size();
    }

    /**
     * Returns the number columns in the model.
     * static 3 is returned
     *
     * @return the number columns in the model, static 3
     */
    public int getColumnCount() {
        return 3;
    }

    /**
     * Returns the value in the cell at columnIndex and rowIndex.
     *
     * @param rowIndex the row whose value is to be queried
     * @param columnIndex the column whose value is to be queried
     * @return the value Object at the specified cell
     */
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        return getRowAt(rowIndex)[columnIndex];
    }

    /**
     * Returns the name of the column.
     *
     * @param columnIndex the column being queried
     * @return the name of the column
     */
    public String getColumnName(final int columnIndex) {
        return colNames[columnIndex];
    }

}
