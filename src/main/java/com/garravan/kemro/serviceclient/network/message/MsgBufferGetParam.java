package com.garravan.kemro.serviceclient.network.message;

/**
 * <code>MsgBufferGetParam</code> - class for appropriate parameter to get a msg from the cyclic message buffer.
 *
 *
 */
public class MsgBufferGetParam {
    
	/** request a message from cyclical buffer -> message equal with the request time */ 
	public static final int GET_EQUAL 		    = 0;
	/** request a message from cyclical buffer -> the oldest message */
	public static final int GET_MIN 			= 1;
	/** request a message from cyclical buffer -> the newest message */
	public static final int GET_MAX 			= 2;
	/** request a message from cyclical buffer -> message after request time*/
	public static final int GET_GREATER 		= 3;
	/** request a message from cyclical buffer -> message after request time or identical*/
	public static final int GET_GREATER_EQUAL 	= 4;
	/** request a message from cyclical buffer -> message before request time */
	public static final int GET_LESS 			= 5;
	/** request a message from cyclical buffer -> message before request time or identical */
	public static final int GET_lESS_EQUAL 		= 6;
}
