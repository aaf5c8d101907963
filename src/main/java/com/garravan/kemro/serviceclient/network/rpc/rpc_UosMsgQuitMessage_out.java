/*
 * Reply of quitting a message as one XDR boolean: read takes retVal from the stream exactly as
 * write puts it there.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Reply with the boolean result.
 */
public class rpc_UosMsgQuitMessage_out implements XDR {
	public boolean retVal;

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeBool(retVal);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		retVal = in.readBool();
	}
}
