/*
 * Encodes a reply of a status code followed by a length-prefixed list of variable entries with
 * limits.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;

/**
 * RPC-Rückgabedaten Überwachungsermittlung
 * 
 *
 */
public class RPCPdmVarsRet_1 implements XDR
{
	public RPCPdResult result;
	public RPCPdmVar_1 [] vars;
	
	public void write(RPCOutputStream out) throws RPCException, IOException 
	{
		result.write(out);
		
		// The elements follow their count with no separator, and each is written by
		// RPCPdmVar_1.write.
		out.writeInt(vars.length); 
		for (int i = 0; i < vars.length; i++) vars[i].write(out);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException 
	{
		result = new RPCPdResult();
		result.read(in);
		int n = in.readInt();
		// A negative count throws an IOException. A count of zero gives an empty array, and each
		// element is read into a new RPCPdmVar_1.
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
