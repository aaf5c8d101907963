package com.garravan.kemro.kvs.util;

import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.plc.event.ExceptionListener;

/**
 * Handles exceptions of variables by showing an info message.
 */
public class ServiceExceptionHandler implements ExceptionListener {
	
	
	/**
	 * Receives an exception from a KService and shows a message box if requested.
	 *  
	 * @param aCause the cause of the exception
	 * @param aDisplayMsg message to display
	 * @param anException the exception
	 * @param showMessage whether a message box is shown
	 * @param showCause passed on to the message dialog
	 */
	public void exceptionOccured( String aCause, String aDisplayMsg, Throwable anException, boolean showMessage, boolean showCause) {
		// When showMessage is false, the exception passes without any output; anException is never
		// shown or logged here.
		if (showMessage) {
			KvMessageDialog.showInfoMessage(aDisplayMsg, aCause, showCause, null); 
		}
	}
}
