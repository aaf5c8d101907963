/*
 * Wraps a single int measurement type and names two values for it, 0 and 1.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMicMeasureType implements XDR {

	public static final int XT_MEASURE = 0;
	public static final int XY_MEASURE = 1;

	public RPCMicMeasureType() {
	}

	public void write(RPCOutputStream xdros) throws RPCException, IOException {
		xdros.writeInt(value);
	}

	public void read(RPCInputStream xdris) throws RPCException, IOException {
		// Any int is stored, so value may be neither XT_MEASURE nor XY_MEASURE.
		value = xdris.readInt();
	}

	public int value;
}
