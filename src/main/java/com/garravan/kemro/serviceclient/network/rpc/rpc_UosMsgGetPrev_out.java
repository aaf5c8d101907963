/*
 * Reply made of an int iter, a nested rpc_TUosMsgData record and a boolean result, serialized in
 * that sequence.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetPrev_out implements XDR {
	

	/**
	 * The nested record is written between the two scalars, so its encoded length decides where
	 * retVal begins in the stream.
	 */
	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(this.iter);
		msg.write(out);
		out.writeBool(this.retVal);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException {
		this.iter = in.readInt();
		msg.read(in);
		this.retVal = in.readBool();
	}
	
	public int iter;
	/**
	 * Created eagerly so read can fill it without a null check.
	 */
	public rpc_TUosMsgData msg = new rpc_TUosMsgData();
	public boolean retVal;
}
