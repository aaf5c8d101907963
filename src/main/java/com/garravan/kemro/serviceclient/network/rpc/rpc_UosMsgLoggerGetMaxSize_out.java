/*
 * Reply with an int size and a boolean result flag, encoded as size then retVal.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgLoggerGetMaxSize_out implements XDR {

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(this.size);
		out.writeBool(this.retVal);
	}
	
	/**
	 * Must decode in the same order write encodes, or size and retVal would be taken from the
	 * wrong slots.
	 */
	public void read(RPCInputStream in) throws RPCException, IOException {
		this.size = in.readInt();
		this.retVal = in.readBool();
	}
	
	public int size;
	public boolean retVal;

}
