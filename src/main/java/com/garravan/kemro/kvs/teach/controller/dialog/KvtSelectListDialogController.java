package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;

/**
 * Dialog to let the user select an entry of a list.
 * 
 */
public class KvtSelectListDialogController extends KvtAbstractXmlDialogController {
	private static final String ITEM = "SelectListDialog.List";
	private static final String MENU_OK = "General.menu.ok";
	private static final String MENU_CANCEL = "General.menu.cancel";
	private KvtDefaultListModel m_model;
	private Object m_selection;
	private SelectListDialogNotify m_listener;

	/**
	 * 
	 * @param listener notified with the selection when ok is pressed.
	 * @param model the list model to show.
	 * @param selection the initial selection.
	 */
	public KvtSelectListDialogController(SelectListDialogNotify listener, KvtDefaultListModel model, Object selection) {
		this.m_model = model;
		this.m_listener = listener;
		this.m_selection = selection;
		
		// OK starts disabled even when an initial selection is given. Only a setData for the list
		// enables it.
		getCommandModel().setCommandEnabled(MENU_OK, false);
	}
	
    public Object getData(KvtVisItem item) {
    	if (item.getKey().equals(ITEM)) {
	        return m_selection;
    	}
        return super.getData(item);
    }	
	
    public Object getDataModel(KvtVisItem item) {
    	if (item.getKey().equals(ITEM)) {
    		return m_model;
    	}
    	return super.getDataModel(item);
    }
    
	public void setData(KvtVisItem item, Object value) {
		if (item.getKey().equals(ITEM)) {
			// the list gives a KvtSelection, the listeners take the index as an Integer
			m_selection = value instanceof KvtSelection ? new Integer(((KvtSelection) value).getSel()) : value;
			// Any value, including null, enables OK.
			getCommandModel().setCommandEnabled(MENU_OK, true);
		}
		super.setData(item, value);
	}

	public void executeCommand(String commandKey) {
		if (commandKey.equals(MENU_OK)) {			
			// The listener gets the selection before it is cleared and the dialog is closed.
			m_listener.selectListDialogSelected(m_selection);
			m_selection = null;
			this.fireCloseController(this);
		} else if (commandKey.equals(MENU_CANCEL)) {
			m_selection = null;
			this.fireCloseController(this);
		} 
		
		// Every command, handled here or not, is also passed on to the base class.
		super.executeCommand(commandKey);
	}

	public interface SelectListDialogNotify {
		public void selectListDialogSelected(Object selection);
	}
}
