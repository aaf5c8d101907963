/*
 * Reply of a nested rpc_TUosMsgLoggerIter, a nested rpc_TUosMsgElem and a boolean flag. Its layout
 * matches the GetFirst reply, so both decode with the same sequence of steps.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgLoggerGetNext_out implements XDR {

	public void write(RPCOutputStream out) throws RPCException, IOException {
		this.iter.write(out);
		this.msg.write(out);
		out.writeBool(this.retVal);
	}
	
	/**
	 * read keeps the same iter and msg objects and has each load itself, so references taken
	 * earlier stay attached to these fields.
	 */
	public void read(RPCInputStream in) throws RPCException, IOException {
		this.iter.read(in);
		this.msg.read(in);
		this.retVal = in.readBool();
	}
	
	public rpc_TUosMsgLoggerIter iter = new rpc_TUosMsgLoggerIter();
	public rpc_TUosMsgElem msg = new rpc_TUosMsgElem();
	public boolean retVal;
}
