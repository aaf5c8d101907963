/*
 * Holds a stop mode as one int, the payload of an ILOG_SYS_STOP entry; only ILOG_SYS_HALT (0) is
 * defined.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogSysStop implements XDR {
	public static final int ILOG_SYS_HALT		= 0x00000000;
	
	/**
	 * Left unset, it stays 0, which equals ILOG_SYS_HALT.
	 */
	public int value;

	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeInt(value);
	}

	public void read(RPCInputStream stream) throws RPCException, IOException {
		value = stream.readInt();
	}
}
