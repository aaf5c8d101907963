/*
 * Reply carrying a single 64-bit result through the hyper read and write calls.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosSystemGetStartTime_out implements XDR {

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeHyper(this.retVal);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException {
		this.retVal = in.readHyper();
	}

	/**
	 * Stays 0 until read runs, since Java initializes long fields to zero.
	 */
	public long retVal;
}
