package com.garravan.kemro.plc.event;

import java.util.EventObject;

import com.garravan.kemro.plc.network.ProcessHdl;

/**
 * Start or end of a backup or restore; the source is the data of the process. A process that
 * ended with an error carries the error id of the controller or the exception.
 */
public class BackupRestoreEvent extends EventObject {
	private int errorId;
	private Exception exception;

	public BackupRestoreEvent(Object data) {
		super(data);
	}

	/** The end of a process, with the error id its handle reports. */
	public BackupRestoreEvent(Object data, ProcessHdl hdl) {
		super(data);
		this.errorId = hdl.getErrorId();
	}

	public boolean isError() {
		return errorId != 0;
	}

	public int getErrorId() {
		return errorId;
	}

	public boolean isException() {
		return exception != null;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
}
