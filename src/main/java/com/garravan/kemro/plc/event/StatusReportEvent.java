package com.garravan.kemro.plc.event;

import java.util.EventObject;

/**
 * Progress of the status report; the source is the data reported.
 */
public class StatusReportEvent extends EventObject {

	public StatusReportEvent(Object data) {
		super(data);
	}
}
