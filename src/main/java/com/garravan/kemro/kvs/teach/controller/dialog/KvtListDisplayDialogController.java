/*
 * Shows a list model in a read-only dialog with a caption above it, and closes on any command. The
 * caption is served through the vis item key TextDisplayDialogTitle, and an optional dialog title
 * replaces the inherited one.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;

public class KvtListDisplayDialogController extends KvtAbstractXmlDialogController {
    private KvtDefaultListModel model;
    private String text = null;
    private String newTitle = null; 
     
    public KvtListDisplayDialogController(KvtDefaultListModel m, String listtitle) {
        this.model = m;
		this.text = listtitle;
    }

    public KvtListDisplayDialogController(KvtDefaultListModel m, String listtitle, String dialogtitle) {
        this.model = m;
		this.text = listtitle;
        this.newTitle = dialogtitle;
    }
	    
	/**
	 * newTitle is null when the two-argument constructor was used, so the inherited title applies.
	 */
	public String getDialogTitle() {
		if (newTitle != null)
			return newTitle;
		return super.getDialogTitle();
	}
	
    public Object getData(KvtVisItem item) {
        if (item.getKey().equals("TextDisplayDialogTitle")) return text;
            return super.getData(item);
    }
    
    public Object getDataModel(KvtVisItem item){
    	return model;
    }   
    
    /**
     * Every command key closes the dialog, and nothing is reported back to a caller.
     */
    public void executeCommand(String commandKey) {
        fireCloseController(this);
    }

}
