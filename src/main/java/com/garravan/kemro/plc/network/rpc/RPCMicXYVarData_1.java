/*
 * Encodes two RPCMicVarData_1 records, X then Y, followed by the boolean deltaForX and the double
 * dy; read decodes them in this order and allocates both records.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCMicXYVarData_1 implements XDR
{
	public RPCMicVarData_1 xVar;

	public RPCMicVarData_1 yVar;

	public boolean deltaForX;

	public double dy;

	public RPCMicXYVarData_1()
	{
	}

	public void write(RPCOutputStream xdr)
			throws RPCException, java.io.IOException
	{
		xVar.write(xdr);
		yVar.write(xdr);
		// The flag and dy follow the two nested records, so their stream position depends on the
		// encoded size of those records.
		xdr.writeBool(deltaForX);
		xdr.writeDouble(dy);
	}

	public void read(RPCInputStream xdr) throws RPCException,
			java.io.IOException
	{
		xVar = new RPCMicVarData_1();
		xVar.read(xdr);
		yVar = new RPCMicVarData_1();
		yVar.read(xdr);
		deltaForX = xdr.readBool();
		dy = xdr.readDouble();
	}
}
