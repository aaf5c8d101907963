package com.garravan.kemro.kvs.teach.basic.control;

import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.plc.event.ExceptionListener;
import com.garravan.util.Config;

/**
 * KvtbServiceExeptionHandler shows service exceptions in a message dialog
 * 
 */
public class KvtbServiceExeptionHandler implements ExceptionListener {

	/**
	 * inform the listener that an exceptions occoured; a message dialog is
	 * opened if the property ShowNetworkError is enabled
	 * @param serviceCode code of the service where the exceptions occured
	 * @param serviceName name of the service where the exceptions occured
	 * @param exception occured exceptions
	 * @param isExternal 
	 */
	public void exceptionOccured(String serviceCode, String serviceName, Exception exception, boolean isExternal) {
		// ShowNetworkError defaults to true, so dialogs appear unless the property is set false.
		boolean showError = Config.getBooleanProperty("ShowNetworkError", true);
		if (showError) {
			// Only the service code and name reach the dialog.
			KvtDialogFactory.openDialog(new KvtMessageDialogController(
					null, 
					serviceCode,
					serviceName,
					KvtMessageDialogController.MESSAGE_INFO, 
					KvtMessageDialogController.OK));
		}
	}

	/**
	 * inform the listener that an exceptions occoured; ignored
	 * @param serviceCode code of the service where the exceptions occured
	 * @param serviceName name of the service where the exceptions occured
	 * @param exception occured exceptions
	 * @param isExternal 
	 * @param isAsync 
	 */
	public void exceptionOccured(String serviceCode, String serviceName, Throwable exception, boolean isExternal, boolean isAsync) {
	}

}
