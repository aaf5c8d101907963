/*
 * Holds one int value encoded as a single XDR int, with constants 1 to 6 naming the operation
 * kinds.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogFileOperationType implements XDR {

	public static final int ILOG_LOAD = 1;
	public static final int ILOG_SAVE = 2;
	public static final int ILOG_COPY = 3;
	public static final int ILOG_DELETE = 4;
	public static final int ILOG_VIEW = 5;
	public static final int ILOG_EDIT = 6;

	/**
	 * Neither read nor write checks the range. The default 0 names no operation.
	 * RPCILogFileOperation_1 stores the same encoding as a plain int field.
	 */
	public int value;


	public RPCILogFileOperationType() {
	}

	public void write(RPCOutputStream xdrOutput) throws RPCException, IOException {

		xdrOutput.writeInt(value);
	}

	public void read(RPCInputStream xdrInput) throws RPCException, IOException {

		value = xdrInput.readInt();
	}
}
