/*
 * Keeps table rows as Object arrays in a vector over a fixed column array, and batches change
 * notices. Each row mutation raises m_changeCount and ORs a bit into m_changeModFlags: 1 for add,
 * 2 for remove, 4 for a marked content change. When postWriteFinish runs, it fires one
 * contents-changed event with the combined flags and then resets both fields. Removed rows are
 * also reported one by one through fireDataRemovedEvent.
 */
package rentaria.datasource.table;

import rentaria.util.NSVector;

public class DefaultTableDataSource extends TableDataSourceImpl
				    implements MutableTableDataSource {
  
  public DefaultTableDataSource(MutableTableColumn[] cols) {
    if (cols == null) {
      throw new NullPointerException("Column information cannot be null.");
    }
    m_columns = cols;
    m_rows = new NSVector();
    m_changeCount = 0;
    m_changeModFlags = 0;
    m_colChangeCount = 0;
  }

  /* TableDataSourceImpl overrides */
  public final int getRowCount() { return m_rows.size(); }

  public int indexOf(Object[] row) { return m_rows.indexOf(row, 0); };

  public void markContentChange() {
    m_changeCount++;
    m_changeModFlags |= 4;
  }

  /* MutableTableDataSource methods */
  public void addRowAt(Object[] row, int idx) {
    int sz = m_rows.size();
    // Any index outside 0..size-1 appends, so addRow's -1 and an index equal to size both add at
    // the end.
    if (idx >= 0 && idx < sz) {
      m_rows.insertElementAt(row, idx);
    } else {
      m_rows.addElement(row);
    }
    m_changeCount++;
    m_changeModFlags |= 1;
  }

  public final void addRow(Object[] row) { addRowAt(row, -1); }

  public void removeRowAt(int pos) {
    int sz = m_rows.size();
    if (pos >= 0 && pos < sz) {
      Object rm = m_rows.elementAt(pos);
      m_rows.removeElementAt(pos);
      m_changeCount++;
      m_changeModFlags |= 2;

      // Fire event after we've updated our state...
      fireDataRemovedEvent(rm);
    }
  }

  public void removeAll() {
    if (m_rows.size() == 0) return;

    m_changeCount++;
    m_changeModFlags |= 2;

    // Rows go from the last index down, so each removal leaves the lower indices unchanged, and
    // every row gets its own removal event; the flags are set once before the loop.
    for(int i=m_rows.size()-1; i>=0; i--) {
	Object rm = m_rows.elementAt(i);
	m_rows.removeElementAt(i);

	fireDataRemovedEvent(rm);
    }
  }

  /* TableDataSource methods */
  public Object[] getRowAt(int pos) {
    int sz = m_rows.size();
    if (pos < 0 || pos >= sz) {
      return null;
    }

    return (Object[]) m_rows.elementAt(pos);
  }

  public int getColumnCount() { return m_columns.length; }

  public TableColumn getColumnInfo(int idx) {
    return m_columns[idx];
  }

  public TableColumn[] getColumnInfo() { return m_columns; }

  /* DataSourceImpl overrides */
  protected void postWriteFinish() {
    // Row changes take precedence: if rows and columns both changed, only the contents event
    // fires, and the column counter is cleared either way.
    if (m_changeCount > 0) {
      fireContentsChangedEvent(m_changeModFlags);
      m_changeCount = 0;
      m_changeModFlags = 0;
    } else if (m_colChangeCount > 0) {
      fireColumnPropertyChangedEvent();
    }
    m_colChangeCount = 0;
  }

  /* package.protected */
  MutableTableColumn[] m_columns;
  NSVector m_rows;
  int m_changeCount;
  int m_changeModFlags;
  int m_colChangeCount;

}
