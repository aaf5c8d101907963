/*
 * Encodes a profile number followed by a length-prefixed list of variable entries with limits.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;

/**
 * RPC-Datenklasse Überwachungsermittlung, enthält Profilnummer und Variablen
 * 
 *
 */
public class RPCPdmVars_1 implements XDR {
	
	public int profile;
	public RPCPdmVar_1[] vars;
	
	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(profile);
		// vars must be non-null. Its length goes out first so read knows how many entries follow.
		out.writeInt(vars.length); 
		for (int i = 0; i < vars.length; i++) vars[i].write(out);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException {
		profile = in.readInt();
		int n = in.readInt();
		// A negative length is refused with an IOException before any entry is read. An empty list
		// decodes to a zero-length array.
		if (n < 0) throw new IOException("Invalid array length: " + n);
		ArrayList list = new ArrayList();
		for (int i = 0; i < n; i++) {
			RPCPdmVar_1 v = new RPCPdmVar_1();
			v.read(in);
			list.add(v);
		}
		vars = (RPCPdmVar_1[]) list.toArray(new RPCPdmVar_1[list.size()]);
	}

}
