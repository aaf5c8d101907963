package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Wire form of rpc_ilog_sps_operation_1, which holds just the operation text; write and read each
 * move exactly one string, so nothing may be added on one side only.
 */
public class RPCILogSpsOperation_1 implements XDR {
	/*

	struct rpc_ilog_sps_operation_1
	{
		char*                       szOperation;
	};
	*/

	/**
	 * Used to log the sps differential analog input
	 */
	public String operation;

	public RPCILogSpsOperation_1() {
		super();
	}

	/**
	 * default implementation of XDR write method.
	 *
	 * @param stream - specified RPCOutputStream
	 * @throws IOException  can be thrown by RPCOutputStream
	 * @throws RPCException can be thrown by RPCOutputStream
	 * @see com.garravan.jrpc.rpc.XDR#write(com.garravan.jrpc.rpc.RPCOutputStream)
	 */
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeString(operation);
	}

	/**
	 * default implementation of XDR read method.
	 *
	 * @param stream - specified RPCInputStream
	 * @throws IOException  can be thrown by RPCInputStream
	 * @throws RPCException can be thrown by RPCInputStream
	 * @see com.garravan.jrpc.rpc.XDR#read(com.garravan.jrpc.rpc.RPCInputStream)
	 */
	public void read(RPCInputStream stream) throws RPCException, IOException {
		operation = stream.readString();
	}

}
