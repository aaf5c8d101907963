/*
 * Carries one int as an XDR value, so the encoded form is exactly that int; write and read mirror
 * each other.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvAlarm_1 implements XDR {
	
	/**
	 * The value is sent and received as is; nothing here interprets it.
	 */
	public int dummy;

	// Konstruktor
	public RPCSvAlarm_1() {

	}

	// Methoden
	public void write(final RPCOutputStream output) throws RPCException, IOException {
		output.writeInt(dummy);
	}

	public void read(RPCInputStream input) throws RPCException, IOException {
		dummy = input.readInt();
	}

}
