/*
 * Pairs an int result code with a lower and an upper double, serialized in that order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMicApDouble2Ret_1 implements XDR {

	public RPCMicApDouble2Ret_1() {
	}

	public void write(RPCOutputStream xdros) throws RPCException, IOException {
		xdros.writeInt(result);
		// Lower precedes upper on the wire here, the reverse of RPCMicLimitRet_1, so swapping
		// these lines would exchange the bounds.
		xdros.writeDouble(lower);
		xdros.writeDouble(upper);
	}

	public void read(RPCInputStream xdris) throws RPCException, IOException {
		result = xdris.readInt();
		lower = xdris.readDouble();
		upper = xdris.readDouble();
	}

	public int result;
	public double lower;
	public double upper;
}
