/*
 * A list item whose only state of its own is a multiple-selection flag; the flag is set at
 * construction and can be changed later. The constructor also applies the default list font
 * through the superclass.
 */
package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

/**
 * This class represents list items.
 * 
 * 
 */
public class KvtListVisItem extends KvtModelVisItem {
	private boolean m_MultipleSelection;

	public KvtListVisItem(KvtControllerInterface controller,
						boolean enableMultipleSelection) {
		super(controller);
		m_MultipleSelection = enableMultipleSelection;
		super.setFont(KvConstants.DEF_LIST_FONT);
	}
	
	public void setMultipleSelection(boolean multi) {
		m_MultipleSelection = multi;
	}
	
	public boolean isMultipleSelection() {
		return m_MultipleSelection;
	}
}
