/*
 * Shows a list model in a dialog that reports the user's choice to a listener as OK or CANCEL and
 * then closes.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;

public class KvtListDisplayDialogControllerOkCancel extends KvtAbstractXmlDialogController {
    private KvtDefaultListModel model;
    private KvtControllerResponseListener m_listener;
     
    /**
     * The listener must not be null, since executeCommand calls it without a check.
     */
    public KvtListDisplayDialogControllerOkCancel(KvtControllerResponseListener listener, KvtDefaultListModel m) {
        this.model = m;
		this.m_listener = listener;
    }
	    
    public Object getData(KvtVisItem item) {
        	return super.getData(item);
    }
    
    public Object getDataModel(KvtVisItem item){
    	return model;
    }   
    
    /**
     * Only OK and General.menu.ok count as acceptance, and any other key, including unknown ones,
     * is reported as CANCEL. The dialog closes in every case, after the listener has responded.
     */
    public void executeCommand(String commandKey) {
    	if (("OK".equals(commandKey)) || ("General.menu.ok".equals(commandKey)))
    	{
        	this.m_listener.respond(this, "OK");
    	}
    	else
    	{
    		this.m_listener.respond(this, "CANCEL");
    	} 	
        fireCloseController(this);
    }
}
