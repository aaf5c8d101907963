/*
 * Wraps one int device type code. The constants name none, drive, printer and all (-1), but value
 * may hold any int read from the stream.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCMntDeviceType implements XDR
{
	public static final int MNT_DeviceNone = 0;
	public static final int MNT_DeviceDrive = 1;
	public static final int MNT_DevicePrinter = 2;
	public static final int MNT_DeviceAll = -1;

	public int value;

	public RPCMntDeviceType()
	{
	}

	public void write(RPCOutputStream xdr)
			throws RPCException, java.io.IOException
	{
		// Sent as a single int with no range check against the constants.
		xdr.writeInt(value);
	}

	public void read(RPCInputStream xdr) throws RPCException,
			java.io.IOException
	{
		value = xdr.readInt();
	}
}
