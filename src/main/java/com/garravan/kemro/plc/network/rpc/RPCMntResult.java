/*
 * Wraps a single int status code for Mnt calls; the constants name the values, but nothing here
 * checks that value is one of them.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMntResult implements XDR {

	/**
	 * The negative codes are out of memory (-2) and internal error (-1), zero is OK, and the
	 * positive codes from 1 to 8 report specific outcomes.
	 */
	public static final int MNT_OUT_OF_MEMORY = -2;
	public static final int MNT_INTERNAL_ERROR = -1;
	public static final int MNT_OK = 0;
	public static final int MNT_INITIATED = 1;
	public static final int MNT_FAILED = 2;
	public static final int MNT_ALREADY_MOUNTED = 3;
	public static final int MNT_MOUNT_IN_PROGRESS = 4;
	public static final int MNT_NOT_MOUNTED = 5;
	public static final int MNT_INVALID_NAME = 6;
	public static final int MNT_CONFIG_ERROR = 7;
	public static final int MNT_PARAM_ERROR = 8;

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
