/*
 * Encodes a variable id, an integer color and two double scale bounds. The nested id comes first,
 * then color, then the lower and upper scale, which is the order read follows.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCMicVarData_1 implements XDR
{
	public RPCSvId_1 svId;

	public int color;

	public double lowerScale;

	public double upperScale;

	public RPCMicVarData_1()
	{
	}

	public void write(RPCOutputStream xdr)
			throws RPCException, java.io.IOException
	{
		svId.write(xdr);
		xdr.writeInt(color);
		// The bounds are sent as given; nothing here requires lowerScale to be below upperScale.
		xdr.writeDouble(lowerScale);
		xdr.writeDouble(upperScale);
	}

	public void read(RPCInputStream xdr) throws RPCException,
			java.io.IOException
	{
		svId = new RPCSvId_1();
		svId.read(xdr);
		color = xdr.readInt();
		lowerScale = xdr.readDouble();
		upperScale = xdr.readDouble();
	}
}
