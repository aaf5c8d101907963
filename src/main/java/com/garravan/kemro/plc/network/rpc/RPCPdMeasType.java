/*
 * Single int selecting the measure type, 0 for single and 1 for min/max; other values pass through
 * unchecked.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCPdMeasType implements XDR {

	public static final int PD_SINGLE_MEASURE = 0;
	public static final int PD_MINMAX_MEASURE = 1;

	/**
	 * Defaults to 0, so an unset instance means PD_SINGLE_MEASURE.
	 */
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
