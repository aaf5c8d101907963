package com.garravan.kemro.plc.event;

import java.util.EventListener;

public interface StatusReportListener extends EventListener {
	/**
	 * the report was written
	 */
	public void statusReportWrite(StatusReportEvent evt);

	/**
	 * the report is being updated; the event tells the progress
	 */
	public void statusReportPreUpdate(StatusReportEvent evt);
}
