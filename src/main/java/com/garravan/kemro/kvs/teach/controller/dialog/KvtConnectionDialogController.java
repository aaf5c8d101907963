/*
 * Supplies the icon for a connection-status dialog. setState records one of three status codes and
 * fires a value change for the icon item, and getData maps that code to one of three preloaded
 * images. The icon group's background is set to red once, when the view model is built.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.util.ImageLoader;

import java.awt.Color;
import java.awt.Image;

public class KvtConnectionDialogController extends KvtAbstractXmlDialogController {
    
    private static final String ICON_PATH = "com/garravan/kemro/kvs/teach/image/";
    /**
     * Loaded once, when the class is initialized, and shared by all instances.
     */
    private static Image m_kvcNotInit = ImageLoader.loadIcon(ICON_PATH + "connection_notinit.gif");
    private static Image m_kvcOk = ImageLoader.loadIcon(ICON_PATH + "connection_ok.gif");
    private static Image m_kvcNotOk = ImageLoader.loadIcon(ICON_PATH + "connection_nok.gif");

    public static final int STATE_OK = 1;
    public static final int STATE_NOT_OK = 2;
    public static final int STATE_NOT_INITIALIZED = 3;

    /**
     * Static, so every instance reads the same status. Until setState is first called it is 0,
     * which matches no case below.
     */
    private static int m_state;

    private static final Color NOT_OK_BACKGROUND = Color.red;


    private static final String ITEM_KVC_ICON = "ConnectionDialogKvcIcon";
    private static final String ITEM_ICON_GROUP = "ConnectionDialogGroup";

    public void setState(int state) {
	m_state = state;
	fireVisItemChanged(ITEM_KVC_ICON, KvtChangedEvent.VALUE);
    }

    public Object getData(KvtVisItem item) {
	if(item.getKey().equals(ITEM_KVC_ICON)) {
	    // A status outside the three constants falls through to the superclass lookup.
	    switch(m_state) {
		case STATE_OK:
		    return m_kvcOk;
		case STATE_NOT_OK:
		    return m_kvcNotOk;
		case STATE_NOT_INITIALIZED:
		    return m_kvcNotInit;
	    }
	}
	
	
	return super.getData(item);
    }


    public KvtCommandModel getCommandModel() {
	return null;
    }
    
    
    protected KvtVisModel createVisModel() {
        KvtVisModel temp = super.createVisModel();
        temp.getVisItem(ITEM_ICON_GROUP).setBackgroundColor(NOT_OK_BACKGROUND);    
        return temp;
    }
    
}
