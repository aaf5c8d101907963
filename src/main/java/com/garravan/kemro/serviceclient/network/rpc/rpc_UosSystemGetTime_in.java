/*
 * Request sending one 64-bit value, cnt, with the hyper encoding.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosSystemGetTime_in implements XDR {

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeHyper(this.cnt);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException {
		this.cnt = in.readHyper();
	}

	/**
	 * Held as a long so the full 64-bit value survives the round trip.
	 */
	public long cnt;
}
