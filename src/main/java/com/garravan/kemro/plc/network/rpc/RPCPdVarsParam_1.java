/*
 * Encodes a profile number followed by a length-prefixed list of variable identifiers.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;

/**
 * RPC-Parameterklasse der Profildatenermittlung, erhält Profilnummer und Variablen  
 *
 */
public class RPCPdVarsParam_1 implements XDR {
	public int profile;
	public RPCSvId_1 [] vars;
	
	public void write(RPCOutputStream out) throws  RPCException, IOException {
		out.writeInt(profile);
		// The element count goes before the elements so read knows how many identifiers to decode.
		// vars must not be null.
		out.writeInt(vars.length); 
		for (int i = 0; i < vars.length; i++) vars[i].write(out);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException {
		profile = in.readInt();
		int n = in.readInt();
		// A negative length is rejected with an IOException. A length of zero gives an empty
		// array, and each element is decoded into a new RPCSvId_1.
		if (n < 0) throw new IOException("Invalid array length: " + n);
		ArrayList list = new ArrayList();
		for (int i = 0; i < n; i++)
		{
			RPCSvId_1 v = new RPCSvId_1();
			v.read(in);
			list.add(v);
		}
		vars = (RPCSvId_1[]) list.toArray(new RPCSvId_1[list.size()]);
	}
}
