/*
 * Holds a start mode as one int, the payload of an ILOG_SYS_START entry, with constants for hot
 * (0) and cold (1).
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogSysStart implements XDR {
	public static final int ILOG_SYS_START_HOT		= 0x00000000;
	public static final int ILOG_SYS_START_COLD		= 0x00000001;
	
	/**
	 * Not limited to the two constants; any int is written and read unchanged.
	 */
	public int value;

	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeInt(value);
	}

	public void read(RPCInputStream stream) throws RPCException, IOException {
		value = stream.readInt();
	}
}
