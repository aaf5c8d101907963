/*
 * Moves a type reply over XDR as the nested node info, then the boolean result, with no handle
 * field ahead of them.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Reply with the node info of the type, then the boolean result.
 */
public class rpc_UosVarTabGetType_out implements XDR {
	/**
	 * Read fills this object in place, so it must not be null when read runs.
	 */
	public rpc_TUosVarNodeInfo info = new rpc_TUosVarNodeInfo();
	public boolean retVal;

	public void write(RPCOutputStream out) throws RPCException, IOException {
		info.write(out);
		out.writeBool(retVal);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		info.read(in);
		retVal = in.readBool();
	}
}
