/*
 * Encodes a reply of a status code followed by a set of four limit values.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * RPC-Rückgabeklasse für Überwachungsermittlung 1
 * 
 *
 */
public class RPCPdmTolWarnRet_1 implements XDR 
{
	public RPCPdResult result;
	public RPCPdmTolWarn_1 limits;
	
	public void write(RPCOutputStream out) throws RPCException, IOException 
	{
		result.write(out);
		limits.write(out);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException 
	{
		// read creates both parts. write dereferences both, so neither may be null.
		result = new RPCPdResult();
		result.read(in);
		limits = new RPCPdmTolWarn_1();
		limits.read(in);
	}
}
