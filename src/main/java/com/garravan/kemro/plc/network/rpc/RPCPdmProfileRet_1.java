/*
 * Pairs a status code with a profile description in one reply, with the status first on the
 * stream.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * RPC-Rückgabedaten
 * 
 *
 */
public class RPCPdmProfileRet_1 implements XDR {
	public RPCPdResult  result;
	public RPCPdmProfile_1 prefs;
	
	public void write(RPCOutputStream out) throws RPCException, IOException {
		result.write(out);
		prefs.write(out);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException {
		// read builds both nested objects, while write needs both to be present already.
		result = new RPCPdResult();
		result.read(in);
		prefs = new RPCPdmProfile_1();
		prefs.read(in);
	}
}
