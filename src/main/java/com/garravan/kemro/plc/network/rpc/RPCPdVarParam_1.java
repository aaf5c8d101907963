/*
 * Encodes a request that names a profile number and one variable identifier, with the profile
 * first.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * RPC-Parameterklasse der Profildatenermittlung mit einer Variablen
 * 
 *
 */
public class RPCPdVarParam_1 implements XDR {
	public int profile;
	public RPCSvId_1 var;
	
	public void write(RPCOutputStream out) throws  RPCException, IOException {
		out.writeInt(profile);
		var.write(out);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException {
		profile = in.readInt();
		// A new identifier is created on each read, so a var object held from before is not
		// changed by decoding.
		var = new RPCSvId_1();
		var.read(in);
	}
}
