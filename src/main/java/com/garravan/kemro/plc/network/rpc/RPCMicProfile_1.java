/*
 * Serializes five integer settings and a counted list of RPCMicVar_1 entries. write sends the
 * count before the entries, and read uses that count to size its array, so both sides must keep
 * the same field order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCMicProfile_1 implements XDR
{
	public int profileId;

	public int delay;

	public int interval;

	public int duration;

	public int changeCount;

	public RPCMicVar_1[] vars;

	public RPCMicProfile_1()
	{
	}

	public void write(RPCOutputStream xdr)
			throws RPCException, java.io.IOException
	{
		xdr.writeInt(profileId);
		xdr.writeInt(delay);
		xdr.writeInt(interval);
		xdr.writeInt(duration);
		xdr.writeInt(changeCount);
		// The length prefix tells read how many entries follow; for example, two vars give 2, then
		// each var's own encoding in array order.
		xdr.writeInt(vars.length);
		for (int i = 0; i < vars.length; i++)
			vars[i].write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException,
			java.io.IOException
	{
		profileId = xdr.readInt();
		delay = xdr.readInt();
		interval = xdr.readInt();
		duration = xdr.readInt();
		changeCount = xdr.readInt();
		// A negative count from the stream makes this allocation throw NegativeArraySizeException,
		// and a count of 0 yields an empty array with no entries read.
		vars = new RPCMicVar_1[xdr.readInt()];
		for (int i = 0; i < vars.length; i++) {
			vars[i] = new RPCMicVar_1();
			vars[i].read(xdr);
		}
	}
}
