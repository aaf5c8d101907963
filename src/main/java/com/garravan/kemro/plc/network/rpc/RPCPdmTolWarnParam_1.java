/*
 * Encodes a request of a profile number, a variable identifier and a set of four limit values, in
 * that order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * RPC-Datenklasse für Überwachungsermittlung 1
 * 
 */
public class RPCPdmTolWarnParam_1 implements XDR 
{
	public int profile;
	public RPCSvId_1 var;
	public RPCPdmTolWarn_1 limits;
	
	public void write(RPCOutputStream out) throws RPCException, IOException 
	{
		out.writeInt(profile);
		var.write(out);
		limits.write(out);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException 
	{
		profile = in.readInt();
		// read creates fresh nested objects, while write requires var and limits to be set
		// beforehand.
		var = new RPCSvId_1();
		var.read(in);
		limits = new RPCPdmTolWarn_1();
		limits.read(in);
	}
}
