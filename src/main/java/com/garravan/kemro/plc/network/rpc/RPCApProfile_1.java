package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * An ap profile: five ints in fixed order, then the curve references as a count-prefixed array.
 */
public class RPCApProfile_1 implements XDR
{
	public int profileId;

	public int delay;

	public int interval;

	public int duration;

	public int changeCount;

	public RPCApVar_1[] vars;

	public RPCApProfile_1()
	{
	}

	public void write(RPCOutputStream xdr) throws RPCException, IOException
	{
		xdr.writeInt(profileId);
		xdr.writeInt(delay);
		xdr.writeInt(interval);
		xdr.writeInt(duration);
		xdr.writeInt(changeCount);
		xdr.writeInt(vars.length);
		for (int i = 0; i < vars.length; i++)
			vars[i].write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException, IOException
	{
		profileId = xdr.readInt();
		delay = xdr.readInt();
		interval = xdr.readInt();
		duration = xdr.readInt();
		changeCount = xdr.readInt();
		vars = new RPCApVar_1[length(xdr)];
		for (int i = 0; i < vars.length; i++) {
			vars[i] = new RPCApVar_1();
			vars[i].read(xdr);
		}
	}

	/**
	 * The count in front of an array; a negative one is refused before anything is allocated.
	 */
	private static int length(RPCInputStream xdr) throws RPCException, IOException
	{
		int length = xdr.readInt();
		if (length < 0)
			throw new IOException("invalid array length " + length);
		return length;
	}
}
