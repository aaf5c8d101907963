/*
 * Wraps one int result code and names nine values for it, two negative and seven from 0 upward,
 * with MIC_AP_OK at 0.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMicApResult implements XDR {

	public static final int MIC_AP_OUT_OF_MEMORY = -2;
	public static final int MIC_AP_INTERNAL_ERROR = -1;
	public static final int MIC_AP_OK = 0;
	public static final int MIC_AP_INVALID_VALUE = 1;
	public static final int MIC_AP_PROFILE_CHANGED = 2;
	public static final int MIC_AP_INVALID_PROFILE = 3;
	public static final int MIC_AP_VAR_REDEFINED = 4;
	public static final int MIC_AP_VAR_UNKNOWN = 5;
	public static final int MIC_AP_NO_CONFIG = 6;

	public RPCMicApResult() {
	}

	public void write(RPCOutputStream xdros) throws RPCException, IOException {
		xdros.writeInt(value);
	}

	public void read(RPCInputStream xdris) throws RPCException, IOException {
		// Not validated, so a code absent from the constants still reads fine and must be handled
		// by whoever inspects value.
		value = xdris.readInt();
	}

	public int value;
}
