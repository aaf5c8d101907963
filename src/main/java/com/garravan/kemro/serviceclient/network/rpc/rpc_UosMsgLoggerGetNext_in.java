/*
 * Request that sends an int handle followed by a nested rpc_TUosMsgLoggerIter record, which
 * encodes itself after the handle.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgLoggerGetNext_in implements XDR {

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(this.hdl);
		this.iter.write(out);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException {
		this.hdl = in.readInt();
		this.iter.read(in);
	}
	
	public int hdl;
	/**
	 * Created eagerly, since read fills it in place rather than assigning a new object.
	 */
	public rpc_TUosMsgLoggerIter iter = new rpc_TUosMsgLoggerIter();
}
