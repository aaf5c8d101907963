/*
 * Holds one int status code, with constants for internal error -2, out of memory -1, ok 0, failed
 * 1 and file error 2, and write and read carry only that int.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;

import java.io.IOException;

public class RPCCatMovAxisResult {
	public static final int CAT_MOVAXIS_INTERNAL_ERROR = -2;
	public static final int CAT_MOVAXIS_OUT_OF_MEMORY = -1;
	public static final int CAT_MOVAXIS_OK = 0;
	public static final int CAT_MOVAXIS_FAILED = 1;
	public static final int CAT_MOVAXIS_FILE_ERROR = 2;

	public int value;

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(value);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		value = in.readInt();
	}
}
