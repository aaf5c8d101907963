/*
 * Wraps one int flag code, whose two named constants are 0 for no remount on reboot and 1 for
 * remount on reboot.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCMntFlags implements XDR
{
	public static final int MNT_FlagNoRemountOnReboot = 0;
	public static final int MNT_FlagRemountOnReboot = 1;

	/**
	 * Any int read from the stream is kept; values other than the two constants are not rejected.
	 */
	public int value;

	public RPCMntFlags()
	{
	}

	public void write(RPCOutputStream xdr)
			throws RPCException, java.io.IOException
	{
		xdr.writeInt(value);
	}

	public void read(RPCInputStream xdr) throws RPCException,
			java.io.IOException
	{
		value = xdr.readInt();
	}
}
