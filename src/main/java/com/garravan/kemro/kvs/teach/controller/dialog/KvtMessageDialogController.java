/*
 * Drives a message dialog that shows a text, an optional type icon and label, and an optional list
 * of details, then reports OK or CANCEL to an owner listener. The constructor picks the vis model
 * key from whether details exist and the menu key from the button set. createVisModel then sizes
 * the message and shows or hides the details group. The view pulls its content through getData and
 * getDataModel, keyed by the ITEM_ constants, and executeCommand decides whether the dialog
 * closes.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtListVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.util.ImageLoader;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Vector;

public class KvtMessageDialogController extends KvtAbstractXmlDialogController {

	/**
	 * The icons are loaded once per class and shared by all instances, and getMessageTypeIcon
	 * picks among them.
	 */
	private static Image m_alarmImage = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/alarm/alarm_l.gif");
    private static Image m_infoImage = ImageLoader.loadIcon( "com/garravan/kemro/kvs/teach/image/alarm/information_l.gif");
    private static Image m_warnImage = ImageLoader.loadIcon( "com/garravan/kemro/kvs/teach/image/alarm/warning_l.gif");
	private static Image m_questImage = ImageLoader.loadIcon( "com/garravan/kemro/kvs/teach/image/alarm/questition_l.gif");
	
	protected KvtControllerResponseListener m_listener;
	private int m_kind;
	private String m_message;
	private Vector m_details;
	
	public static final int MESSAGE_NOICON = 0;
	public static final int MESSAGE_INFO = 1;
	public static final int MESSAGE_ALERT = 2;
	public static final int MESSAGE_WARN = 3;
	public static final int MESSAGE_QUESTITION = 4;
	
	public static final int OK = 1;
	public static final int OK_CANCEL = 2;
	public static final int CANCEL = 3;
	
	private String m_title = null;
	
	protected static final String MENU_OK = "General.menu.ok";
	protected static final String MENU_CANCEL = "General.menu.cancel";
	
	private static final String ITEM_MSG = "MessageDialogMsg";
	private static final String ITEM_ICON = "MessageDialogImage";
	private static final String ITEM_DETAILS = "MessageDialogDetails";
	private static final String ITEM_DETAILS_GROUP = "MessageDialogDetailsGroup";
	private static final String ITEM_TYPE = "MessageDialog.label.type";
	
	/**
	 * Any buttons value other than OK or OK_CANCEL, including CANCEL, selects the Cancel-only
	 * menu. A non-null details vector, even an empty one, selects the details layout.
	 */
	public KvtMessageDialogController(KvtControllerResponseListener owner, String title, String message, Vector details, int kind, int buttons) {
		super();
		
		if (details != null) {
			setVisModelKey("KvtMessageDialogControllerDetails");
		}
		else {
			setVisModelKey("KvtMessageDialogController");
		}	
	
		if (buttons == OK)
			setCurrentMenuKey("Ok");
		else
		 	if (buttons == OK_CANCEL)
			setCurrentMenuKey("OkCancel");
		 	else
			 setCurrentMenuKey("Cancel");
		
		m_listener = owner;
		m_kind = kind;
		m_message = message;
		m_details = details;
		m_title = title;
	}
	
	public KvtMessageDialogController(KvtControllerResponseListener owner, String title, String message, int messageType, int buttons) {
		this(owner, title, message, null, messageType, buttons);
	}
	
	public KvtMessageDialogController(KvtControllerResponseListener owner, String title, String message, int buttons) {
		this(owner, title, message, null, MESSAGE_NOICON, buttons);
	}
	
	public String getDialogTitle() {
		return m_title;
	}
	
	protected KvtVisModel createVisModel () {
	    KvtVisModel m = super.createVisModel();
	    if (!KvtSystem.isTeachViewBasic()) {
	    	m.getVisItem(ITEM_MSG).setPreferredWidth(270);
	    }
	   
	    // The details group is hidden when no details vector was given, which matches the layout
	    // chosen in the constructor.
	    m.getVisItem(ITEM_DETAILS_GROUP).setVisible(m_details != null);
	    return m;
	}
	
	/**
	 * Kinds outside 1 to 4, such as MESSAGE_NOICON, yield null.
	 */
	public static Image getMessageTypeIcon(int kind) {
		switch (kind) {
		case 1:
			return m_infoImage;
		case 2:
			return m_alarmImage;
		case 3:
			return m_warnImage;
		case 4:
			return m_questImage;
		default:
			return null;
		}
	}	
	
	public Object getDataModel(KvtVisItem item) { 
    	if (item.getKey().equals(ITEM_DETAILS)) {
    		// A fresh list model is built on every call and filled with the toString of each
    		// detail in vector order. Without details it stays empty.
    		KvDefaultListModel model = new KvtDefaultListModel();
    		if (m_details != null) {
	    		Enumeration e = m_details.elements();
	    		while (e.hasMoreElements()) {
	    			model.addData(e.nextElement().toString());
	    		}
    		}
    		return model;
    	}
    	else
    	return null;
    }
	
	public Object getData(KvtVisItem item) {
		if (item.getKey().equals(ITEM_MSG)) {
			return m_message;
		}
		else if (item.getKey().equals(ITEM_ICON)) {
			return getMessageTypeIcon(m_kind);
		} 
		else if (item.getKey().equals(ITEM_DETAILS)) {
			// List items take their rows from getDataModel, so they get no text here. Other items
			// get each detail followed by a newline, so details a and b give a, newline, b,
			// newline.
			if (item instanceof KvtListVisItem) return null;
			String res = "";
			if (m_details != null) {
	    		Enumeration e = m_details.elements();
	    		while (e.hasMoreElements()) {
	    			String elem = e.nextElement().toString();
	    			res = res + elem + "\n";
	    		}
			}
			return res;
		}
		else if (item.getKey().equals(ITEM_TYPE)) {
			String key = "MessageDialog.label.type_";
			// Only the info, alert and warning kinds have a type label, while question and no-icon
			// kinds return an empty string. For example, MESSAGE_WARN looks up
			// MessageDialog.label.type_Warning.
			switch (m_kind) {
			case MESSAGE_INFO:
				key+="Info";
				break;
			case MESSAGE_ALERT:
				key+="Error";
				break;
			case MESSAGE_WARN:
				key+="Warning";
				break;
			default:
				return "";
			}
			return getTranslationText(key);
		}
		return super.getData(item);
	}
	
	public void executeCommand(String commandKey) {
		// The listener can keep the dialog open by returning false from respond. With no listener,
		// OK always closes.
		if (commandKey.equals(MENU_OK)) {
			if ((m_listener == null) || m_listener.respond(this, "OK"))
				fireCloseController(this);
		}
		else if (commandKey.equals(MENU_CANCEL)) {
			// Cancel closes the dialog whatever the listener answers.
			if (m_listener != null){
				m_listener.respond(this, "CANCEL");
			}
			fireCloseController(this);
		}
		// This is reached for every key, including OK and Cancel, after the dialog may already
		// have been closed.
		super.executeCommand(commandKey);
	}
}
