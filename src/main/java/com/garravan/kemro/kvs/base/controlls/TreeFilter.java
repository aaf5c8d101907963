/*
 * Walks a tree and marks variable elements selectable only if their IEC type is allowed and their
 * id is not in the filter list. filterNodes recurses into every non-leaf child. Group and error
 * variables keep their current selectability.
 */
package com.garravan.kemro.kvs.base.controlls;

import com.garravan.kemro.kvs.base.controlls.xml.BaseElement;
import com.garravan.kemro.kvs.base.controlls.xml.MarkableTreeNode;
import com.garravan.kemro.kvs.base.controlls.xml.VarElement;
import com.garravan.kemro.plc.network.SvId;

public class TreeFilter {
	private SvId[] m_filterList;
	
	public TreeFilter(SvId[] filterList){
		m_filterList = filterList;
	}

	/**
	 * Every child must be a MarkableTreeNode whose data is a BaseElement, or the casts throw.
	 */
	public void filterNodes(ITreeNode root) {
		for (int i = 0, n = root.getChildCount(); i < n; i++) {
			BaseElement element = (BaseElement) ( (MarkableTreeNode) root.getChildAt(i)).getData();
			if (element instanceof VarElement) {
				if(!((VarElement)element).isVarGroup() && !((VarElement)element).isError())
					filterNode((VarElement)element);
			}

			if (!element.isLeaf()) {
				filterNodes(((MarkableTreeNode)root.getChildAt(i)));
			}
		}
	}

	/**
	 * Selectability is set from the type first and then cleared for a listed id, so a listed id is
	 * never selectable.
	 */
	protected void filterNode(VarElement e) {
		e.setSelectable((isValidType(e.getVariable().getIecType())));

		if(m_filterList != null){
			for(int i = 0, n = m_filterList.length; i<n;i++){
				if(e.getVariable().getId().equals(m_filterList[i]))
					e.setSelectable(false);
			}
		}

	}
	
	/**
	 * A null filter list contains nothing; a null entry in the list throws.
	 */
	public boolean containsID(SvId id){
		if(m_filterList != null){
			for(int i = 0, n = m_filterList.length; i<n;i++){
				if(m_filterList[i].equals(id))
					return true;
			}
		}
		return false;			
	}
	
	public boolean isValidType(int type){
		// these IEC type codes cannot be selected
		if(!(type == 11 || type == 13 || type == 12 || type == 19 || type == 20 || type == 29))
				return true;
		return false;	
	}
}
