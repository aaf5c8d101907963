/*
 * A single int value encoded as one XDR int. It defines no named constants and checks nothing, so
 * any int round-trips.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogOperatingMode implements XDR {

	public int value;


	public RPCILogOperatingMode() {
	}

	public void write(RPCOutputStream xdrOutput) throws RPCException, IOException {

		xdrOutput.writeInt(value);
	}

	public void read(RPCInputStream xdrInput) throws RPCException, IOException {

		value = xdrInput.readInt();
	}
}
