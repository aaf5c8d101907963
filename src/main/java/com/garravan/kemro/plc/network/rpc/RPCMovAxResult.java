/*
 * Single int result code for MovAx calls; nothing checks that value matches a named constant.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMovAxResult implements XDR {

	/**
	 * The negative codes are in the opposite order from RPCMntResult, where -2 is out of memory,
	 * so mapping codes between the two types needs care.
	 */
	public static final int MOVAX_INTERNAL_ERROR = -2;
	public static final int MOVAX_OUT_OF_MEMORY = -1;
	public static final int MOVAX_OK = 0;
	public static final int MOVAX_FAILED = 1;

	public int value;

	@Override
	public void write(RPCOutputStream __out) throws RPCException, IOException {
		__out.writeInt(value);
	}

	@Override
	public void read(RPCInputStream __in) throws RPCException, IOException {
		value = __in.readInt();
	}

}
