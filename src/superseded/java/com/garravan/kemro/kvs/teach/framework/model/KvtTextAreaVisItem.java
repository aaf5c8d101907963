/*
 * Text-area visual item that adds a word-wrap flag to the base item; the constructor sets it, and
 * no setter changes it afterwards.
 */
package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

public class KvtTextAreaVisItem extends KvtVisItem {	
	private boolean m_wordWrap = false;

	/**
	 * @return Returns the wordwrap.
	 */
	public boolean isWordWrap() {
		return m_wordWrap;
	}

	public KvtTextAreaVisItem(KvtControllerInterface controller, boolean isWordWrap ) {
		super(controller);
		m_wordWrap = isWordWrap;
	}
}
