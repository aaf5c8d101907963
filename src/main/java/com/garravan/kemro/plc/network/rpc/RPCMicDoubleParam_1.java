/*
 * Sends a double value, a profile number and a variable reference, in that order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMicDoubleParam_1 implements XDR {

	public RPCMicDoubleParam_1() {
	}

	public void write(RPCOutputStream xdros) throws RPCException, IOException {
		xdros.writeDouble(value);
		xdros.writeInt(profile);
		var.write(xdros);
	}

	public void read(RPCInputStream xdris) throws RPCException, IOException {
		value = xdris.readDouble();
		profile = xdris.readInt();
		// A fresh RPCMicVar_1 is created on each read; write needs var to be non-null.
		var = new RPCMicVar_1();
		var.read(xdris);
	}

	public double value;
	public int profile;
	public RPCMicVar_1 var;
}
