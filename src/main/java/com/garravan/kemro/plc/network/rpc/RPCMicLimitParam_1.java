/*
 * Sends upper and lower double bounds, a profile number and a variable reference, in that order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMicLimitParam_1 implements XDR {

	public RPCMicLimitParam_1() {
	}

	public void write(RPCOutputStream xdros) throws RPCException, IOException {
		// Upper precedes lower here, the opposite of RPCMicApDouble2Ret_1, so the peer's field
		// order must match this class.
		xdros.writeDouble(upper);
		xdros.writeDouble(lower);
		xdros.writeInt(profile);
		var.write(xdros);
	}

	public void read(RPCInputStream xdris) throws RPCException, IOException {
		upper = xdris.readDouble();
		lower = xdris.readDouble();
		profile = xdris.readInt();
		var = new RPCMicVar_1();
		var.read(xdris);
	}

	public double upper;
	public double lower;
	public int profile;
	public RPCMicVar_1 var;
}
