package com.garravan.kemro.kvs.teach.framework.model;

/**This class is used for selection events, contains information about Movement, first and last selected item.
 */
public class KvtSelection {
	Integer m_index;
	Integer m_lastindex;
	/**
	 * Null until move is called. getMove then reports 0.
	 */
	Integer m_move;

	/**Intializes the selection with the selected index
	 * @param selection index of the selection item.
	 */
	public KvtSelection(Integer selection){
		m_index = selection;
		// Single selection: with no last index, isMultiSelection is false.
		m_lastindex = null;
	}

	public void move(int move){
		m_move = new Integer(move);
	}

	/**
	 * Gives the movement of the selection.
	 * @return movement, 0 if none was set
	 */
	public int getMove(){
		if(m_move!=null)
			return m_move.intValue();
		return 0;
	}

	/**
	 * Intializes the selection with the selected index.
	 * @param selection number of selected item
	 */
	public KvtSelection(int selection){
		m_index = new Integer(selection);
		m_lastindex = null;
	}

	public KvtSelection(Integer firstSelection,Integer lastSelection){
		m_index = firstSelection;
		m_lastindex = lastSelection;
	}
	public KvtSelection(int firstSelection,int lastSelection){
		m_index = new Integer(firstSelection);
		m_lastindex = new Integer(lastSelection);
	}
	public Integer getSelection(){
		return m_index;
	}
	public Integer getLastSelection(){
		return m_lastindex;
	}
	public boolean isMultiSelection(){
		// Any non-null last index counts as multi-selection, even when it equals the first.
		return m_lastindex != null;
	}
	public int getSel(){
		if(m_index != null)
			return m_index.intValue();
		// -1 means no index. That only happens when a null Integer was passed to a constructor.
		return -1;
	}
	public int getLastSel(){
		if(m_lastindex != null)
			return m_lastindex.intValue();
		return -1;
	}
}
