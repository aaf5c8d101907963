/*
 * Reply carrying an int handle and a boolean result flag, both passed through the RPC stream in a
 * fixed order.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosMsgGetProtocolHdl_out implements XDR {

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(this.hdl);
		out.writeBool(this.retVal);
	}
	
	/**
	 * Decodes hdl first and retVal second, the same order write uses.
	 */
	public void read(RPCInputStream in) throws RPCException, IOException {
		this.hdl = in.readInt();
		this.retVal = in.readBool();
	}
	
	public int hdl;
	public boolean retVal;
}
