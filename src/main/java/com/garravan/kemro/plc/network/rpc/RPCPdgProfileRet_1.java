/*
 * Wraps a status code and a profile description into one reply, written and read with the status
 * first.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * RPC-Rückgabeklasse über die Profildaten der Grunddatenermittlung
 * 
 *
 */
public class RPCPdgProfileRet_1 implements XDR 
{
	public RPCPdResult result;
	public RPCPdgProfile_1 prefs;
	
	public void write(RPCOutputStream out) throws RPCException, IOException 
	{
		result.write(out);
		prefs.write(out);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException 
	{
		// read allocates both parts. write needs result and prefs to be set already, because
		// nothing creates them at construction.
		result = new RPCPdResult();
		result.read(in);
		
		prefs = new RPCPdgProfile_1();
		prefs.read(in);
	}
	
}
