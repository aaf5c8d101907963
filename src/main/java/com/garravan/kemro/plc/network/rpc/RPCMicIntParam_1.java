/*
 * Sends an int value, a profile number and a variable reference in that order; read builds a new
 * RPCMicVar_1 for the last.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMicIntParam_1 implements XDR {

	public RPCMicIntParam_1() {
	}

	public void write(RPCOutputStream xdros) throws RPCException, IOException {
		xdros.writeInt(value);
		xdros.writeInt(profile);
		// var must be non-null when writing.
		var.write(xdros);
	}

	public void read(RPCInputStream xdris) throws RPCException, IOException {
		value = xdris.readInt();
		profile = xdris.readInt();
		var = new RPCMicVar_1();
		var.read(xdris);
	}

	public int value;
	public int profile;
	public RPCMicVar_1 var;
}
