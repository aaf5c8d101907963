package com.garravan.kemro.plc.event;

import java.util.EventListener;

/**
 * Told of the errors of the services.
 */
public interface ExceptionListener extends EventListener {
	public void exceptionOccured(String serviceType, String message, Throwable ex, boolean showMessage,
		boolean showException);
}
