/*
 * Wraps a single int measurement status and names four values for it, 0 through 3.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMicApMeasStatus implements XDR {

	public static final int MIC_AP_MEASURE_ACTIVE = 0;
	public static final int MIC_AP_MEASURE_INACTIVE = 1;
	public static final int MIC_AP_MEASURE_DELAY = 2;
	public static final int MIC_AP_MEASURE_UNKNOWN = 3;

	public RPCMicApMeasStatus() {
	}

	public void write(RPCOutputStream xdros) throws RPCException, IOException {
		xdros.writeInt(value);
	}

	public void read(RPCInputStream xdris) throws RPCException, IOException {
		// Any int is accepted, so value may fall outside the four constants and whoever reads it
		// has to handle that.
		value = xdris.readInt();
	}

	public int value;
}
