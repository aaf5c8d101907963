/*
 * Encodes a profile: its number, three change counters, a measure block and a length-prefixed list
 * of variables. read and write share this order, and read allocates every nested object itself.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;

/**
 * RPC-Rückgabedaten über ein Profil der Grunddatenermittlung
 * 
 *
 */
public class RPCPdgProfile_1 implements XDR {
	
	public int profile;
	public int []changeCounts;
	public RPCPdMeasure measure;
	public RPCPdgVar_1 [] vars;
	
	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(profile);
		// Only indexes 0 to 2 are sent, with no length prefix, so changeCounts needs at least
		// three entries.
		for (int i = 0; i < 3; i++) out.writeInt(changeCounts[i]);
		measure.write(out);
		
		out.writeInt(vars.length); 
		for (int i = 0; i < vars.length; i++)
			vars[i].write(out);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException {
		profile = in.readInt();
		changeCounts = new int[3];
		for (int i = 0; i < 3; i++) changeCounts[i] = in.readInt();
		measure = new RPCPdMeasure();
		measure.read(in);
		int n = in.readInt();
		// A negative list length stops decoding with an IOException. A length of zero gives an
		// empty vars array.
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
