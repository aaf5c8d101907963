package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Reply record: a result int, then a count-prefixed array of xy curves.
 */
public class RPCApCurveArrayRet_1 implements XDR
{
	public int result;

	public RPCApCurve_1[] data;

	public RPCApCurveArrayRet_1()
	{
	}

	public void write(RPCOutputStream xdr) throws RPCException, IOException
	{
		xdr.writeInt(result);
		xdr.writeInt(data.length);
		for (int i = 0; i < data.length; i++)
			data[i].write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException, IOException
	{
		result = xdr.readInt();
		data = new RPCApCurve_1[length(xdr)];
		for (int i = 0; i < data.length; i++) {
			data[i] = new RPCApCurve_1();
			data[i].read(xdr);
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
