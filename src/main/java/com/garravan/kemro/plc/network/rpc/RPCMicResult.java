/*
 * Wraps a single integer status code sent as one int. The constants name the known codes: negative
 * for errors, zero for success, and positive for other named conditions.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCMicResult implements XDR
{
	public static final int MIC_OUT_OF_MEMORY = -2;
	public static final int MIC_INTERNAL_ERROR = -1;
	public static final int MIC_OK = 0;
	public static final int MIC_INVALID_VALUE = 1;
	public static final int MIC_INVALID_VARIABLE = 2;
	public static final int MIC_PROFILE_CHANGED = 3;
	public static final int MIC_INVALID_PROFILE = 4;
	public static final int MIC_VAR_REDEFINED = 5;
	public static final int MIC_VAR_UNKNOWN = 6;
	public static final int MIC_NO_CONFIG = 7;

	/**
	 * Holds whatever int was read and is not checked against the constants, so unknown codes pass
	 * through unchanged.
	 */
	public int value;

	public RPCMicResult()
	{
	}

	public void write(RPCOutputStream xdr)
			throws RPCException, java.io.IOException
	{
		xdr.writeInt(value);
	}

	public void read(RPCInputStream xdr) throws RPCException,
			java.io.IOException
	{
		value = xdr.readInt();
	}
}
