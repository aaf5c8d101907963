/*
 * Request with two ints, iter then hdl, encoded in that fixed order.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetPrev_in implements XDR {

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(this.iter);
                out.writeInt(this.hdl);
	}
	
	/**
	 * Order matters here: iter is read before hdl, matching write, so a peer that sent hdl first
	 * would have the two values swapped.
	 */
	public void read(RPCInputStream in) throws RPCException, IOException {
		this.iter = in.readInt();
                this.hdl = in.readInt();
	}
	
	public int iter;
        public int hdl;
}
