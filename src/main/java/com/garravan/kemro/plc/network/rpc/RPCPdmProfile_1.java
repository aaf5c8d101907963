/*
 * Encodes a profile: its number, three change counters, a measure block and a length-prefixed list
 * of variables that each carry limits. The layout matches RPCPdgProfile_1 except for the element
 * type of vars.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;

/**
 * RPC-Rückgabedatenklasse, Profildaten für Überwachungsermittlung
 * 
 *
 */
public class RPCPdmProfile_1 implements XDR 
{
	public int profile;
	public int []changeCounts;
	public RPCPdMeasure measure;
	public RPCPdmVar_1 [] vars;
	
	
	public void write(RPCOutputStream out) throws RPCException, IOException 
	{
		out.writeInt(profile);
		// Three counters are written with no length prefix, so read must take back exactly three.
		for (int i = 0; i < 3; i++) out.writeInt(changeCounts[i]);
		measure.write(out);
		
		out.writeInt(vars.length);
		for (int i = 0; i < vars.length; i++) vars[i].write(out);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException 
	{
		profile = in.readInt();
		changeCounts = new int[3];
		for (int i = 0; i < 3; i++) changeCounts[i] = in.readInt();
		measure = new RPCPdMeasure();
		measure.read(in);
		int n = in.readInt();
		// A negative length is rejected with an IOException. Each element is a new RPCPdmVar_1,
		// read in stream order.
		if (n < 0) throw new IOException("Invalid array length: " + n);
		ArrayList list = new ArrayList();
		for (int i = 0; i < n; i++) 
		{
			RPCPdmVar_1 v = new RPCPdmVar_1();
			v.read(in);
			list.add(v);
		}
		vars = (RPCPdmVar_1[]) list.toArray(new RPCPdmVar_1[list.size()]);
	}
}
