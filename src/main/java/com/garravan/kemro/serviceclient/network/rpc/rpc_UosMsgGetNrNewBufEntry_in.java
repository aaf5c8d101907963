/*
 * Request for counting new buffer entries: the class mask goes on the stream as one XDR int, and
 * read takes it back the same way.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Request with the class mask of the entries to count.
 */
public class rpc_UosMsgGetNrNewBufEntry_in implements XDR {
	public int classMask;

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(classMask);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		classMask = in.readInt();
	}
}
