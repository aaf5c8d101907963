package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Reply record: a result int, then a count-prefixed array of xy curve references.
 */
public class RPCApVarsRet_1 implements XDR
{
	public int result;

	public RPCApVar_1[] vars;

	public RPCApVarsRet_1()
	{
	}

	public void write(RPCOutputStream xdr) throws RPCException, IOException
	{
		xdr.writeInt(result);
		xdr.writeInt(vars.length);
		for (int i = 0; i < vars.length; i++)
			vars[i].write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException, IOException
	{
		result = xdr.readInt();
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
