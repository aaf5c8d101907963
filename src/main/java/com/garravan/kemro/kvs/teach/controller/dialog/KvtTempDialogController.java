/*
 * Shows a title and a text in a dialog; both can be replaced while it is shown, and each setter
 * fires a change event so the view picks up the new value.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

/**
*
* Dialogcontroller to display a text information in a dialog
*/
public class KvtTempDialogController extends KvtAbstractXmlDialogController {
    private static final String ITEM_TEXT = "TempDialogText";
    private String m_text;
    private String m_title;
    
    public KvtTempDialogController(String title,String text) {
        m_text = text;
        m_title = title;
    }

    /**
     * Returns the text for every item, whatever its key, unlike the other text dialogs, which
     * check the key first.
     */
    public Object getData(KvtVisItem item) {
        return m_text;
    }

    public String getDialogTitle() {
    	return m_title;
    }
    
    public void setTitle(String title) {
    	m_title = title;
    	// A title change reports a change of the whole vis model, whereas setText only reports a
    	// value change on the text item.
    	fireVisModelChanged();
    }
    
    
    public void setText(String text) {
    	m_text = text;
    	fireVisItemChanged(ITEM_TEXT,KvtChangedEvent.VALUE);
    }
    
    /**
     * Returns null instead of the inherited command model.
     */
    public KvtCommandModel getCommandModel() {
    	return null;
    }
    
}
