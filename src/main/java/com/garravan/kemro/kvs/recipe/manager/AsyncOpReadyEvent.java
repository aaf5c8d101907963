/*
 * Event telling which asynchronous operation finished and how: errorId is ERROR_NOERROR on
 * success, otherwise ERROR_LOAD, ERROR_SAVE or ERROR_OTHER.
 */
package com.garravan.kemro.kvs.recipe.manager;

import java.util.EventObject;

public class AsyncOpReadyEvent extends EventObject
{
	private int asyncOpId;
	private int errorId;

	public static final int ERROR_NOERROR = 0;
	public static final int ERROR_LOAD = 1;
	public static final int ERROR_SAVE = 2;
	public static final int ERROR_OTHER = 255;

	public AsyncOpReadyEvent(Object source, int asyncOpId, int errorId)
	{
		super(source);
		this.asyncOpId = asyncOpId;
		this.errorId = errorId;
	}

	public int getAsyncOpType()
	{
		return this.asyncOpId;
	}

	public int getErrorId()
	{
		return this.errorId;
	}
}
