/*
 * Wraps a single string as an XDR value; write and read handle the one field in the same way, so
 * what is written reads back unchanged.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCString implements XDR
{
	public String name;
	
	// Konstruktor 
	public RPCString() {
		
	}

	// Methoden
	public void write(final RPCOutputStream output) throws RPCException, IOException {
		// name is not checked here, so set it before calling write.
		output.writeString(name);
	}

	public void read(RPCInputStream input) throws RPCException, IOException {
		name = input.readString();
	}
}
