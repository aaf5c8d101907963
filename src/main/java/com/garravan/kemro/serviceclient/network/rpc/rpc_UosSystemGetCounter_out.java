/*
 * Reply holding one 64-bit result, moved with writeHyper and readHyper.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosSystemGetCounter_out implements XDR {

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeHyper(this.retVal);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException {
		this.retVal = in.readHyper();
	}

	/**
	 * Held as a long, so it needs the hyper calls; writeInt could not carry the full value.
	 */
	public long retVal;
}
