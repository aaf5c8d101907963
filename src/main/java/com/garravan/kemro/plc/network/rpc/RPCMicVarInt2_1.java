/*
 * Encodes index, count and profile integers followed by a nested RPCMicVar_1. Unlike the sibling
 * types, it creates var up front, and read fills that same instance.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCMicVarInt2_1 implements XDR
{
	public int index;

	public int count;

	public int profile;

	/**
	 * Created together with the object, so write works without assigning var first, and read
	 * refreshes this instance in place.
	 */
	public RPCMicVar_1 var = new RPCMicVar_1();

	public RPCMicVarInt2_1()
	{
	}

	public void write(RPCOutputStream xdr)
			throws RPCException, java.io.IOException
	{
		xdr.writeInt(index);
		xdr.writeInt(count);
		xdr.writeInt(profile);
		var.write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException,
			java.io.IOException
	{
		index = xdr.readInt();
		count = xdr.readInt();
		profile = xdr.readInt();
		// No new object is made here, so any holder of the existing var reference sees the decoded
		// values.
		var.read(xdr);
	}
}
