package com.garravan.kemro.kvs.teach.framework.model;

/**
 * Holds a first selected index and an optional last index. A null index means no selection, and a
 * null last index means a single selection.
 */
public class KvtSelection {
	Integer m_index;
	Integer m_lastindex;

	public KvtSelection(Integer index){
		m_index = index;
		m_lastindex = null;
	}
	
	public KvtSelection(int index){
		m_index = new Integer(index);
		m_lastindex = null;
	}
	
	public KvtSelection(Integer index, Integer lastIndex){
		m_index = index;
		m_lastindex = lastIndex;
	}

	public KvtSelection(int index, int lastIndex){
		m_index = new Integer(index);
		m_lastindex = new Integer(lastIndex);
	}

	public Integer getSelection() {
		return m_index;
	}
	
	public Integer getLastSelection() {
		return m_lastindex;
	}

	/**
	 * Returns true if there are 2 selection indexes
	 * @return
	 */
	public boolean isMultiSelection() {
		// This is true whenever a last index is set, even if the first index is null.
		return (m_lastindex != null);		
	}

	/**
	 * convenience method
	 * @return the selected index or -1 if there is no selection
	 */
	public int getSel(){
		// -1 stands for "no selection", so callers never have to unbox a null.
		if(m_index != null)
			return m_index.intValue();
		return -1;
	}

	/**
	 * convenience method. Use this method to get the last selection.
	 * @return the last selected index or -1 if there is no last selection
	 */
	public int getLastSel(){
		if(m_lastindex != null){
			return m_lastindex.intValue();
		} 
		return -1;
	}
}
