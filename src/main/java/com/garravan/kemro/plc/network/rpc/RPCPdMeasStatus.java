/*
 * Single int measurement status code with named values from 0 to 4 (inactive, active, unknown,
 * init and waiting); value is sent and received as is.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCPdMeasStatus implements XDR {

	public static final int PD_MEASURE_INACTIVE = 0;
	public static final int PD_MEASURE_ACTIVE = 1;
	/**
	 * Unknown is 2, not 0, so a freshly created instance reads as PD_MEASURE_INACTIVE.
	 */
	public static final int PD_MEASURE_UNKNOWN = 2;
	public static final int PD_MEASURE_INIT = 3;
	public static final int PD_MEASURE_WAITING = 4;

	public int value;

	@Override
	public void write(RPCOutputStream __out) throws RPCException, IOException {
		__out.writeInt(value);
	}

	@Override
	public void read(RPCInputStream __in) throws RPCException, IOException {
		value = __in.readInt();
	}

}
