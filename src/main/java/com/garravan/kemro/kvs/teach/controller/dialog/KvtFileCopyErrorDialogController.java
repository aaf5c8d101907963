/*
 * Shows an alert for a failed file copy with three answers: cancel, skip and retry. When the owner
 * is a KvtTransferAssistant, each answer is also passed to it as a string option.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.controller.assistant.KvtTransferAssistant;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;

public class KvtFileCopyErrorDialogController extends KvtMessageDialogController
{

    private static final String MENU_NEXT = "FileCopyErrorDialog.menu.skip";
	private static final String MENU_RETRY = "FileCopyErrorDialog.menu.ok";
	
    public KvtFileCopyErrorDialogController(
        KvtControllerResponseListener owner,
        String title, String message)
    {
        super(owner, title, message, MESSAGE_ALERT, OK_CANCEL);
    }
    
	public void executeCommand(String commandKey) {
	    if(commandKey.equals("General.menu.cancel")) {
            if(m_listener != null && m_listener instanceof KvtTransferAssistant)
            	((KvtTransferAssistant)m_listener).setFileCopyErrorOption("CANCEL");
            
            // Clearing the listener after cancel or skip keeps this dialog from answering the
            // owner again.
            m_listener = null;
            fireCloseController(this);
        } else if(commandKey.equals(MENU_NEXT)) {
            if(m_listener != null && m_listener instanceof KvtTransferAssistant)
            	((KvtTransferAssistant)m_listener).setFileCopyErrorOption("SKIP");
           
            m_listener = null;
            fireCloseController(this);
        } else if(commandKey.equals(MENU_RETRY)) {
        	if(m_listener != null && m_listener instanceof KvtTransferAssistant)
            	((KvtTransferAssistant)m_listener).setFileCopyErrorOption("OK");
            // Retry closes the dialog only if the listener accepts the response, and here
            // m_listener must be non-null. Other command keys are ignored and are not passed to
            // the superclass.
            if(m_listener.respond(this, "OK"))
                fireCloseController(this);
        }
    }
    
    
    
    
}
