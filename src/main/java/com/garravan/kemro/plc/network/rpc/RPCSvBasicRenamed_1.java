/*
 * Encodes an RPCSvBasic_1 record followed by one string for XDR transfer. write emits the basic
 * record first, and read rebuilds it first, then reads the string.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvBasicRenamed_1 implements XDR {

	public RPCSvBasic_1 basic;
	public String renamed; //RPC_STRING

	// Konstruktor
	public RPCSvBasicRenamed_1() {

	}

	// Methoden
	public void write(final RPCOutputStream output) throws RPCException, IOException {
		basic.write(output); // in den Puffer schreiben
		output.writeString(renamed); // in den Puffer schreiben
	}

	public void read(RPCInputStream input) throws RPCException, IOException {
		// A new basic record is created on every read, so a reference a caller kept from before is
		// left unchanged.
		basic = new RPCSvBasic_1();
		basic.read(input);
		renamed = input.readString();
	}

}
