/*
 * Reply holding a nested rpc_TUosMsgData record followed by a boolean result; the nested record
 * serializes itself in place before the flag.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetPrevMulti_out implements XDR {


	public void write(RPCOutputStream out) throws RPCException, IOException {
		msg.write(out);
		out.writeBool(this.retVal);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException {
		// msg is filled in place, so the instance created at field initialization is reused rather
		// than replaced.
		msg.read(in);
		this.retVal = in.readBool();
	}
	
	/**
	 * Must be non-null before read or write, since both call into it directly.
	 */
	public rpc_TUosMsgData msg = new rpc_TUosMsgData();
	public boolean retVal;
}
