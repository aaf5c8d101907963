/*
 * Encodes a request made of a profile number, a variable identifier and two ints, index then
 * count, in that fixed order on the stream.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * RPC-Parameterklasse der Profildatenermittlung mit zwei Integer-Zahlen 
 *
 */
public class RPCPdVarInt2Param_1 implements XDR 
{
	public int profile;
	public RPCSvId_1 var;
    public int index;
	public int count;
	
	public void write(RPCOutputStream out) throws  RPCException, IOException 
	{
		out.writeInt(profile);
		var.write(out);
		// Swapping these two writes would make the peer read count as index. read takes them back
		// in this same order.
		out.writeInt(index);
		out.writeInt(count);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException 
	{
		profile = in.readInt();
		var = new RPCSvId_1();
		var.read(in);
		index = in.readInt();
		count = in.readInt();
	}
}
