/*
 * Encodes a request of a profile number, a variable identifier and one int value, in that order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * RPC-Parameterklasse der Profildatenermittlung mit Integerwert 
 *
 */
public class RPCPdVarIntParam_1 implements XDR {
	public int profile;
	public RPCSvId_1 var;
	public int val;
	
	public void write(RPCOutputStream out) throws  RPCException, IOException {
		// write needs var to be non-null. read replaces var with a newly built RPCSvId_1 before
		// decoding it.
		out.writeInt(profile);
		var.write(out);
		out.writeInt(val);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException {
		profile = in.readInt();
		var = new RPCSvId_1();
		var.read(in);
		val = in.readInt();
	}
}
