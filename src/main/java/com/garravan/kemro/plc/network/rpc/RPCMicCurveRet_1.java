/*
 * Returns a result code and one curve; the curve object is created up front and refilled in place
 * by read.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMicCurveRet_1 implements XDR {

	public RPCMicCurveRet_1() {
		data = new RPCMicCurve_1();
	}

	public void write(RPCOutputStream xdros) throws RPCException, IOException {
		xdros.writeInt(result);
		data.write(xdros);
	}

	public void read(RPCInputStream xdris) throws RPCException, IOException {
		result = xdris.readInt();
		// Reuses data, so read throws NullPointerException if data was set to null.
		data.read(xdris);
	}

	public int result;
	public RPCMicCurve_1 data;
}
