/*
 * Message class as one XDR int: write and read move the same single int in value, so a written
 * instance reads back equal.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Message class, carried as the bare int in value.
 */
public class rpc_TUosMsgClass implements XDR {
	public int value;

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(value);
	}

	/**
	 * Reads exactly what write produced and nothing more.
	 */
	public void read(RPCInputStream in) throws RPCException, IOException {
		value = in.readInt();
	}
}
