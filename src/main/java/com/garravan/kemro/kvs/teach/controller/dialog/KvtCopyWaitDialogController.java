/*
 * Backs a wait dialog shown while a file is copied. setFileName swaps the displayed name and
 * refreshes that item, and finished replaces the name with a translated completion text and sets
 * the end flag.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

public class KvtCopyWaitDialogController extends KvtAbstractXmlDialogController {

    private String m_fileName;
 
    /**
     * Once true, getData answers an empty string for every item except the file name.
     */
    private boolean m_finished = false;

    private static final String ITEM_FILENAME = "CopyWaitDialogFile";
    
    public KvtCopyWaitDialogController(String fileName) {
	m_fileName = fileName;
    }
    
    public KvtCommandModel getCommandModel() {
	return null;
    }
    
    public void setFileName(String fileName) {
	m_fileName = fileName;
	fireVisItemChanged(ITEM_FILENAME, KvtChangedEvent.VALUE);
    }
    
    public void finished() {
	m_fileName = getTranslationText("CopyWaitDialog.label.copyFinished");
	m_finished = true;
	// Fired without an item key, because once the flag is set every item, not only the file name,
	// returns new data.
	fireVisItemChanged(KvtChangedEvent.VALUE);
    }
    
    /**
     * returns the data stored under the given <code>item</code>
     * @param item the item whose data has to be returned
     * @return the data stored under the given <code>item</code>
     */
    public Object getData(KvtVisItem item) {
	if(item.getKey().equals(ITEM_FILENAME)) {
	    return m_fileName;
	} else if (m_finished){
	    return "";
	} else {
	    return super.getData(item);
	}
    }

    
}
