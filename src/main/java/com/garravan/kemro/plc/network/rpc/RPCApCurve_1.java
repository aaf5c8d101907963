package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * The values of an xy curve: the x values, then the y values, each a count-prefixed array of
 * doubles.
 */
public class RPCApCurve_1 implements XDR
{
	public double[] xData;

	public double[] yData;

	public RPCApCurve_1()
	{
	}

	public void write(RPCOutputStream xdr) throws RPCException, IOException
	{
		xdr.writeInt(xData.length);
		for (int i = 0; i < xData.length; i++)
			xdr.writeDouble(xData[i]);
		xdr.writeInt(yData.length);
		for (int i = 0; i < yData.length; i++)
			xdr.writeDouble(yData[i]);
	}

	public void read(RPCInputStream xdr) throws RPCException, IOException
	{
		xData = new double[length(xdr)];
		for (int i = 0; i < xData.length; i++) {
			xData[i] = xdr.readDouble();
		}
		yData = new double[length(xdr)];
		for (int i = 0; i < yData.length; i++) {
			yData[i] = xdr.readDouble();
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
