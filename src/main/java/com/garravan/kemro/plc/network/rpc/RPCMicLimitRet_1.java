/*
 * Returns a result code with upper and lower double bounds, upper first, matching the order used
 * by RPCMicLimitParam_1.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMicLimitRet_1 implements XDR {

	public RPCMicLimitRet_1() {
	}

	public void write(RPCOutputStream xdros) throws RPCException, IOException {
		xdros.writeInt(result);
		xdros.writeDouble(upper);
		xdros.writeDouble(lower);
	}

	public void read(RPCInputStream xdris) throws RPCException, IOException {
		// The bounds are not checked against each other, so upper may be less than lower.
		result = xdris.readInt();
		upper = xdris.readDouble();
		lower = xdris.readDouble();
	}

	public int result;
	public double upper;
	public double lower;
}
