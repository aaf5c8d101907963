/*
 * Holds the error flag, done flag and error number of an axis operation, and subclasses map the
 * result to an error key.
 */
package com.garravan.kemro.plc.service;

public abstract class AxisResult {
	private boolean error;

	private boolean done;

	private int errorID;

	public boolean isError() {
		return error;
	}

	public boolean isDone() {
		return done;
	}

	public int getErrorID() {
		return errorID;
	}

	public abstract String getErrorKey();

	public void setError(boolean error) {
		this.error = error;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public void setErrorID(int errorID) {
		this.errorID = errorID;
	}

}
