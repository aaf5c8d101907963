/*
 * Sends a float value then a profile number; unlike the double and int params, it carries no
 * variable reference.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMicFloatParam_1 implements XDR {

	public RPCMicFloatParam_1() {
	}

	public void write(RPCOutputStream xdros) throws RPCException, IOException {
		xdros.writeFloat(value);
		xdros.writeInt(profile);
	}

	public void read(RPCInputStream xdris) throws RPCException, IOException {
		// Read as a float, so the peer must encode a float here, not a double.
		value = xdris.readFloat();
		profile = xdris.readInt();
	}

	public float value;
	public int profile;
}
