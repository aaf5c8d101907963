/*
 * Wraps one variable identifier as an element of the variable lists in the profile classes. Its
 * encoding is exactly the encoding of the identifier.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * RPC-Datenklasse zur Grunddatenermittlung über die Variablen
 * 
 *
 */
public class RPCPdgVar_1 implements XDR {
	
	public RPCSvId_1 var;
		
	public void write(RPCOutputStream out) throws RPCException, IOException {
		var.write(out);
	}
	
	public void read(RPCInputStream in) throws RPCException, IOException {
		// read makes a new identifier each time.
		var = new RPCSvId_1();
		var.read(in);
	}
}
