package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

import rentaria.datasource.list.ListDataSource;

/**
 * Controller opens a Dialog showing the passed list with the ability to get a
 * selection of the user.
 * As soon as the user clicks on <b>OK</b> the Dialog will be closed and
 * the <code>KvtControllerResponseListener</code> gets called using the
 * selected item as <code>data</code> parameter.
 * To cancel the selection over the <b>Cancel</b> Button the 
 * <code>KvtControllerResponseListener</code> will be called using the
 * static value <code>CANCEL</code>.
 */
public class KvtListChooserDialogController extends KvtAbstractXmlDialogController {

    /** Listener to receive callbacks from this controller */ 
    private KvtControllerResponseListener m_listener; 
    
    /** The model is holding the list data for the <code>ListChooserDialogList</code>*/
    private KvListModelInterface m_model;

    /** The selection of the <code>ListChooserDialogList</code> List */
    private KvtSelection m_selection; 
    
    /** The title of this dialog */
    private String m_title;

    private static final String ITEM_LIST = "ListChooserDialogList";    
    private static final String MENU_OK = "General.menu.ok";
    private static final String MENU_CANCEL = "General.menu.cancel";
	
    /**
     * Creates an instance of this controller
     * 
     * @param listener for handle user interaction from this dialog controller
     * @param model list of data to display and to choose out of 
     * @param title the title of the Dialog
     */
    public KvtListChooserDialogController(KvtControllerResponseListener listener, KvListModelInterface model, String title) {
		m_listener = listener;
		m_model    = model;
		m_title    = title;
		
		// m_model must also be a ListDataSource. A non-empty list preselects the first entry so OK
		// is enabled from the start. A null or empty list leaves the selection null.
		if(m_model != null && ((ListDataSource)m_model).getDataCount() > 0) {
			m_selection = new KvtSelection(0);
			checkMenu();
		} // end if
	} 
    
    /**
     * Disables or enables the <code>MENU_OK</code> if any
     * selection has been made.
     * 
     */
    private void checkMenu() {
		boolean setEnable = false;
		// A selection index of -1 means nothing is selected and keeps OK disabled.
		if(m_selection != null && m_selection instanceof KvtSelection && m_selection.getSel() > -1) {
			setEnable = true;
		} // end if
		getCommandModel().setCommandEnabled(MENU_OK, setEnable);
	}
	
	public String getDialogTitle() {
		return m_title;
	} // end getDialogTitle()

	public Object getData(KvtVisItem item) {
		if(item.getKey().equals(ITEM_LIST)) {
			return m_selection;
		} // end if
		return super.getData(item);
	} // end getData(...)
	
	public void setData(KvtVisItem item, Object value) {
		if(item.getKey().equals(ITEM_LIST)) {
			// The value must be a KvtSelection. It is also passed on to super.
			m_selection = (KvtSelection)value;
			checkMenu();
		} // end if
		super.setData(item, value);
	} // end setData(...)
    
    public void executeCommand(String commandKey) {
        if(commandKey.equals(MENU_OK)) {
            // m_selection must be set. The dialog stays open when the listener rejects the chosen
            // element.
            if(m_listener.respond(this, m_model.getElementAt(m_selection.getSel())))
                fireCloseController(this);
		} // end if
        else if(commandKey.equals(MENU_CANCEL)) {
            // Cancel closes the dialog whatever respond returns.
            m_listener.respond(this, "CANCEL");
            fireCloseController(this);
		} // end if
		else {
			super.executeCommand(commandKey);
		} // end else
    } // end executeCommand(...)

    public Object getDataModel(KvtVisItem item) {
		if(item.getKey().equals(ITEM_LIST)) {
			return m_model;
		} // end if
		return super.getDataModel(item);
	} // end getDataModel(...)
    
} // end KvtListChooserDialogController
