/*
 * Encodes three XDR ints followed by a nested RPCApVar_1 and reads them back in identical order.
 * read always allocates a new var after the ints. write throws NullPointerException if var is
 * unset, after the three ints are already written.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * A range of values of an xy curve: index, count, profile, then the curve reference.
 */
public class RPCApVarInt2_1 implements XDR
{
	public int index;

	public int count;

	public int profile;

	public RPCApVar_1 var;

	public RPCApVarInt2_1()
	{
	}

	public void write(RPCOutputStream xdr) throws RPCException, IOException
	{
		xdr.writeInt(index);
		xdr.writeInt(count);
		xdr.writeInt(profile);
		var.write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException, IOException
	{
		index = xdr.readInt();
		count = xdr.readInt();
		profile = xdr.readInt();
		var = new RPCApVar_1();
		var.read(xdr);
	}
}
