package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

/**
 * A checkbox or radio button.
 */
public class KvtBoolVisItem extends KvtVisItem {
	private boolean m_openDialog = true;//determines if dialog should
	// be opened if value can't be set
	private String m_radioGroupKey = null;

	public KvtBoolVisItem(KvtControllerInterface controller) {
		// Opens a dialog by default. The factory uses the other constructor with false instead.
		this(controller, true);
	}

	/**
	 * @param openDialog determines if dialog should  be opened if
	 *        value can't be set
	 */
	public KvtBoolVisItem(KvtControllerInterface controller, boolean openDialog) {
		super(controller);
		m_openDialog = openDialog;
	}

	public void setRadioGroupKey(String key) {
		m_radioGroupKey = key;
		//a blank key means no radio group
		if (m_radioGroupKey != null && m_radioGroupKey.trim().length() <= 0)
			m_radioGroupKey = null;
	}

	public boolean openDialog() {
		return m_openDialog;
	}

	/**
	 * Never returns a blank string. Null means the item belongs to no radio group.
	 */
	public String getRadioGroupKey() {
		return m_radioGroupKey;
	}
}
