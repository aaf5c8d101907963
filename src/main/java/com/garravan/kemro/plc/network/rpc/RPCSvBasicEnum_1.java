/*
 * Wraps one RPCSvBasic_1 so its XDR form is exactly that record; write delegates to it, and read
 * builds a new one and fills it from the stream.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvBasicEnum_1 implements XDR {

	public RPCSvBasic_1 basic;
	
	// Konstruktor
	public RPCSvBasicEnum_1() {

	}

	// Methoden
	public void write(final RPCOutputStream output) throws RPCException, IOException {
		// basic must be set before write is called.
		basic.write(output);
	}

	public void read(RPCInputStream input) throws RPCException, IOException {
		basic = new RPCSvBasic_1();
		basic.read(input);
	}
}
