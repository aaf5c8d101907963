/*
 * Carries one variable's data reply: a status, a count, a variable-length array of IEC values,
 * three change counters and a set of statistics. These are encoded in a fixed order that read and
 * write must share.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Klasse, die innerhalb des RPC-Aufrufes zur Profildatenermittlung geliefert wird:
 * Inhalt entspricht der Rückgabe von Daten einer Variablen zum laufenden Meßvorgang 
 * 
 *
 */
public class RPCPdVarDataRet_1 implements XDR 
{
	/**
	 * This object is created together with its owner, so read fills this instance instead of
	 * allocating a new one.
	 */
	public RPCPdResult result = new RPCPdResult();
	public int count;
	public RPCIecValue [] data;
	public int changeCounts[];
	public boolean statAvailable;
	public double statXq;
	public double statXqq;
	public double statS;
	
	public void write(RPCOutputStream out) throws RPCException, IOException 
	{
		result.write(out);
		
		out.writeInt(count);
		// The array length is written separately from count, so the two need not match. read sizes
		// data from this length only.
		out.writeInt(data.length);
		for (int i = 0; i < data.length; i++) data[i].write(out);
		// Exactly three counters are sent with no length prefix, so changeCounts must hold at
		// least three entries or this loop throws.
		for (int i = 0; i < 3; i++) out.writeInt(changeCounts[i]);
		out.writeBool(statAvailable);
		out.writeDouble(statXq);
		out.writeDouble(statXqq);
		out.writeDouble(statS);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException 
	{		
		result.read(in);
		
		count = in.readInt();
		int n = in.readInt();
		if (n < 0) throw new IOException("Invalid array length: " + n);
		ArrayList list = new ArrayList();
		changeCounts = new int[3];
		for (int i = 0; i < n; i++) 
        {
            RPCIecValue v = RpcIecValuePool.getIecValueObj();
            v.read(in);
            list.add(v);
        }
		// A reply with a length of zero gives a zero-length array, not null.
		data = (RPCIecValue[]) list.toArray(new RPCIecValue[list.size()]);
		for (int i = 0; i < 3; i++) changeCounts[i] = in.readInt();
		statAvailable = in.readBool();
		statXq = in.readDouble();
		statXqq = in.readDouble();
		statS = in.readDouble();
	}
}
