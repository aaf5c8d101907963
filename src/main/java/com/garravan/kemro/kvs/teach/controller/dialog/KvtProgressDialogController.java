/*
 * Shows a title and a changeable text. Any command reports "CANCEL" to the caller and closes the
 * dialog.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

/**
 * 
 * dialog with cancel button (cancel is reported to the caller)
 *
 */
public class KvtProgressDialogController extends KvtAbstractXmlDialogController {
	private String m_text;
	private KvtControllerResponseListener m_listener;
	private static final String ITEM_TEXT = "ProgressDialogText";
	private String m_title;
	public void setText(String text) {
		m_text = text;
		// Notifies the text item so the open dialog refreshes the text.
		fireVisItemChanged(ITEM_TEXT, KvtChangedEvent.VALUE);
	}

	public KvtProgressDialogController(KvtControllerResponseListener caller, String title, String text) {
		m_text = text;
		m_listener = caller;
		m_title = title;
	}
	
	public String getDialogTitle() {
		return m_title;
	}
		

	public Object getData(KvtVisItem item) {
		if(item.getKey().equals(ITEM_TEXT)) {
			return m_text;
		}
		return super.getData(item);
	}

	
	/**
	 * The command key is ignored, so any menu command counts as cancel.
	 */
	public void executeCommand(String commandKey) {
		m_listener.respond(this, "CANCEL");
		fireCloseController(this);
	}
}
