/*
 * Abstract base for table data sources that keeps the listener set and fires column-property
 * events, leaving row and column access to subclasses.
 */
package rentaria.datasource.table;

import rentaria.datasource.DataSourceImpl;
import rentaria.util.NSVector;

public abstract class TableDataSourceImpl
	       extends DataSourceImpl
	       implements TableDataSource {

  /* TableDataSource methods */
  public abstract int getRowCount();
  public abstract Object[] getRowAt(int pos);
  public abstract int indexOf(Object[] row);
  public abstract int getColumnCount();
  public abstract TableColumn getColumnInfo(int pos);
  public abstract TableColumn[] getColumnInfo();

  /**
   * m_tdsListeners holds null, a single listener, or an NSVector once a second listener arrives;
   * the first listener is moved into the new vector ahead of the newcomer, so order is kept.
   */
  public synchronized void addTableDataSourceListener(TableDataSourceListener l) {
    if (m_tdsListeners == null) {
      m_tdsListeners = l;
    } else {
      if (! (m_tdsListeners instanceof NSVector)) {
	NSVector vect = new NSVector();
	vect.addElement(m_tdsListeners);
	m_tdsListeners = vect;
      }

      ((NSVector) m_tdsListeners).addElement(l);
    }
  }

  /**
   * A lone listener is dropped only if it is the same object; removing the last entry from a
   * vector sets the field back to null, so firing returns early.
   */
  public synchronized void removeTableDataSourceListener(TableDataSourceListener l) {
    if (m_tdsListeners == null) return;
    if (m_tdsListeners == l) {
      m_tdsListeners = null;
    } else if (m_tdsListeners instanceof NSVector) {
      NSVector dsl = (NSVector) m_tdsListeners;
      if (dsl.removeElement(l)) {
	if (dsl.size() == 0) { m_tdsListeners = null; }
      }
    }
  }

  protected void fireColumnPropertyChangedEvent() {
    // The field is read once into a local, so the null check, the type test and the cast all see
    // the same value even though this method is not synchronized.
    final Object tds = m_tdsListeners;
    if (tds == null) return;

    if (tds instanceof NSVector) {
      NSVector listeners = (NSVector) tds;
      final Object[] snapshot = listeners.toArray();
      for(int i=0; i<snapshot.length; i++) {
	((TableDataSourceListener) snapshot[i]).columnPropertyChanged(this);
      }
    } else {
      ((TableDataSourceListener) tds).columnPropertyChanged(this);
    }
  }

  /* package.protected */
  Object m_tdsListeners;
}
