/*
 * Wraps a single int status code, sent and received as one int. The named constants give zero as
 * CAT_OK, positive values for the invalid-input and movaxis failures, and negative values for
 * internal, memory and subcall failures.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatResult implements XDR {

	public static final int CAT_OK = 0;
	public static final int CAT_INVALID_POS = 1;
	public static final int CAT_INVALID_SIZE = 2;
	public static final int CAT_INVALID_VALUE = 3;
	public static final int CAT_INVALID_CPU = 4;
	public static final int CAT_MOVAXIS_FAILED = 5;
	public static final int CAT_MOVAXIS_FILE_ERROR = 6;
	public static final int CAT_INTERNAL_ERROR = -1;
	public static final int CAT_OUT_OF_MEMORY = -2;
	public static final int CAT_SUBCALL_FAILED = -3;
	
	/**
	 * Read stores whatever int arrives, and nothing restricts it to the named constants.
	 */
	public int value;
	
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeInt(value);
	}

	public void read(RPCInputStream stream) throws RPCException, IOException {
		value = stream.readInt();
	}
}
