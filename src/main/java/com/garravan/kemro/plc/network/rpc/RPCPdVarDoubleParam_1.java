/*
 * Packs a profile number, a variable identifier and a double into a request, written and read in
 * exactly that order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * RPC-Parameterklasse der Profildatenermittlung zur Übergabe von
 * einem Profil, einer Variablen und einem double-Wert 
 * 
 *
 */
public class RPCPdVarDoubleParam_1 implements XDR
{
	public int profile;
	public RPCSvId_1 var;
	public double val;
	
	public void write(RPCOutputStream out) throws  RPCException, IOException 
	{
		out.writeInt(profile);
		var.write(out);
		out.writeDouble(val);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException 
	{
		profile = in.readInt();
		// read always builds a fresh RPCSvId_1, while write needs var to be set already because it
		// calls var.write directly.
		var = new RPCSvId_1();
		var.read(in);
		val = in.readDouble();
	}
}
