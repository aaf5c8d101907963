package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Several curves of one mic profile: the profile, then the ids as a count-prefixed array.
 */
public class RPCMicVars_1 implements XDR
{
	public int profile;

	public RPCSvId_1[] ids;

	public RPCMicVars_1()
	{
	}

	public void write(RPCOutputStream xdr) throws RPCException, IOException
	{
		xdr.writeInt(profile);
		xdr.writeInt(ids.length);
		for (int i = 0; i < ids.length; i++)
			ids[i].write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException, IOException
	{
		profile = xdr.readInt();
		ids = new RPCSvId_1[length(xdr)];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new RPCSvId_1();
			ids[i].read(xdr);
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
