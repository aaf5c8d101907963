/*
 * Wraps one int value that is written and read as a single XDR int, with named constants 1 to 7
 * for the medium kinds.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogFileOperationMedium implements XDR {

	public static final int ILOG_FLOPPY = 1;
	public static final int ILOG_HARDDISK = 2;
	public static final int ILOG_SYSDISC = 3;
	public static final int ILOG_REMOTE_STATION = 4;
	public static final int ILOG_NETDRIVE = 5;
	public static final int ILOG_FRONTFLASH = 6;
	public static final int ILOG_USBDEVICE = 7;

	/**
	 * read copies whatever int arrives without checking it against the constants, so a value
	 * outside 1 to 7 round-trips unchanged. A new instance holds 0, which matches no constant.
	 */
	public int value;


	public RPCILogFileOperationMedium() {
	}

	public void write(RPCOutputStream xdrOutput) throws RPCException, IOException {

		xdrOutput.writeInt(value);
	}

	public void read(RPCInputStream xdrInput) throws RPCException, IOException {

		value = xdrInput.readInt();
	}
}
