package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * How an entry is looked up in the cyclic message buffer, carried as the bare int in value
 * (the GET_ constants of MsgBufferGetParam).
 */
public class rpc_TUosMsgBufferGetParam implements XDR {
	public int value;

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(value);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		value = in.readInt();
	}
}
