/*
 * Holds an ordered list in an NSVector. Each removal fires dataRemoved at once, while every add,
 * removal or marked change is only counted and its flag OR'd in. postWriteFinish, run by
 * writeFinish, sends these as one contentsChanged event. The mutators take no lock themselves.
 */
package rentaria.datasource.list;

import rentaria.datasource.DataSourceImpl;
import rentaria.datasource.DataSourceListener;
import rentaria.util.NSVector;

/**
 * A generic implementation of <b>MutableListDataSource</b> interface, backed by
 * NSVector class in the util package.
 */
public class DefaultListDataSource extends DataSourceImpl implements MutableListDataSource {

	NSVector	m_list = new NSVector();
	int			m_changeCount;
	/**
	 * Flags OR'd since the last flush; for example, an add then a removal gives 1 | 2 = 3.
	 */
	int			m_changeModFlags;

	/**
	 * Returns the number of data elements.
	 *
	 * @return the number of data elements.
	 */
	public int getDataCount() {
		return m_list.size();
	}
	
	public Object getData(int index) {
		int c = m_list.size();
		// Out-of-range indexes return null instead of throwing.
		if (index < 0 || index >= c)
			return null;
		return m_list.elementAt(index);
	}

	public int indexOf(Object data) {
		return m_list.indexOf(data, 0);
	}

	public int indexOfRef(Object data) {
		int c = m_list.size();
		for (int i=0; i<c; i++)
			if (m_list.elementAt(i) == data)
				return i;
		return -1;
	}

	/** 
	 * Marks content change for a list data source.
	 */
	public void markContentChange() {
		m_changeCount++; 
		m_changeModFlags |= DataSourceListener.DATA_CHANGED_FLAG;
	}

	public void addData(Object data, int index) {
		int c = m_list.size();
		// Any out-of-range index, such as -1 or the size, appends; with 3 elements, index 1
		// inserts before the current second.
		if (index < 0 || index >= c)
			m_list.addElement(data);
		else
			m_list.insertElementAt(data, index);
		m_changeCount++; 
		m_changeModFlags |= DataSourceListener.DATA_ADDED_FLAG;
	}
	
	public void addData(Object data) {
		addData(data, -1);
	}
	
	public Object removeData(Object data) {
		int idx = m_list.indexOf(data, 0);
		if (idx >= 0)
			removeData(idx);
		else
			data = null;
		// Returns the argument itself, not the stored equal element, or null when nothing matched.
		return data;
	}

	public Object removeData(int index) {
		Object data = null;
		
		int c = m_list.size();
		if (index < 0 || index >= c)
			return data;

		data = m_list.elementAt(index);
		m_list.removeElementAt(index);
		m_changeCount++; 
		m_changeModFlags |= DataSourceListener.DATA_REMOVED_FLAG;
		fireDataRemovedEvent(data);
		return data;
	}

	public void removeAll() {

		int c = m_list.size();
		if (c == 0)
			return;

		m_changeCount++; 
		m_changeModFlags |= DataSourceListener.DATA_REMOVED_FLAG;

		// Removes from the end, firing one dataRemoved per element, last element first.
		int i = c-1;
		while (i >= 0) {
			Object data = m_list.elementAt(i);
			m_list.removeElementAt(i);
			fireDataRemovedEvent(data);
			i--;
		}
	}

	protected void postWriteFinish() {
		if (m_changeCount > 0) {
			fireContentsChangedEvent(m_changeModFlags);
			// The count and flags reset only after the listeners return.
			m_changeCount = 0;
			m_changeModFlags = 0;
		}
	}
	
}
