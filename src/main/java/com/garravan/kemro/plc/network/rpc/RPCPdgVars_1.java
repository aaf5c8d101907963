/*
 * Encodes a profile number and a length-prefixed list of variables, in that order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;

/**
 * RPC-Rückgaberdaten der Grunddaten-Ermittlung zu einem Profil
 * 
 *
 */
public class RPCPdgVars_1 implements XDR {
	
	public int profile;
	public RPCPdgVar_1[] vars;
	
	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(profile);
		// vars must be non-null. Its length is written first so read can size the list.
		out.writeInt(vars.length); 
		for (int i = 0; i < vars.length; i++) vars[i].write(out);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException {
		profile = in.readInt();
		int n = in.readInt();
		// A negative length throws an IOException. With a length of zero, read still sets vars to
		// an empty array rather than leaving it null.
		if (n < 0) throw new IOException("Invalid array length: " + n);
		ArrayList list = new ArrayList();
		for (int i = 0; i < n; i++) {
			RPCPdgVar_1 v = new RPCPdgVar_1();
			v.read(in);
			list.add(v);
		}
		vars = (RPCPdgVar_1[]) list.toArray(new RPCPdgVar_1[list.size()]);
	}

}
