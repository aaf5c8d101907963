package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Several xy curves of one profile: the profile, then the x ids and the y ids as count-prefixed
 * arrays of the same length.
 */
public class RPCApVars_1 implements XDR
{
	public int profile;

	public RPCSvId_1[] xIds;

	public RPCSvId_1[] yIds;

	public RPCApVars_1()
	{
	}

	public void write(RPCOutputStream xdr) throws RPCException, IOException
	{
		xdr.writeInt(profile);
		xdr.writeInt(xIds.length);
		for (int i = 0; i < xIds.length; i++)
			xIds[i].write(xdr);
		xdr.writeInt(yIds.length);
		for (int i = 0; i < yIds.length; i++)
			yIds[i].write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException, IOException
	{
		profile = xdr.readInt();
		xIds = new RPCSvId_1[length(xdr)];
		for (int i = 0; i < xIds.length; i++) {
			xIds[i] = new RPCSvId_1();
			xIds[i].read(xdr);
		}
		yIds = new RPCSvId_1[length(xdr)];
		for (int i = 0; i < yIds.length; i++) {
			yIds[i] = new RPCSvId_1();
			yIds[i].read(xdr);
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
