/*
 * Encodes one variable entry: its identifier, the two ints flMeanValCount and sampleSize, and then
 * its four limit values.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCPdmVar_1 implements XDR {
	
	public RPCSvId_1 var;
	public int flMeanValCount;
	public int sampleSize;
	public RPCPdmTolWarn_1 limits;
	
	public void write(RPCOutputStream out) throws RPCException, IOException {
		var.write(out);
		// These two ints have no tag, so their order here and in read must stay the same or the
		// values swap.
		out.writeInt(flMeanValCount);
		out.writeInt(sampleSize);
		limits.write(out);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException {
		var = new RPCSvId_1();
		var.read(in);
		flMeanValCount = in.readInt();
		sampleSize = in.readInt();
		limits = new RPCPdmTolWarn_1();
		limits.read(in);
	}	
}
