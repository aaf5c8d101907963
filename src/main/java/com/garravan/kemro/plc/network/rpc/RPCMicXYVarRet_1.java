/*
 * Carries a result code and a counted array of RPCSvIds_1 entries. The length precedes the entries
 * on the wire, and read uses it to size a new array filled with fresh objects.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCMicXYVarRet_1 implements XDR
{
	public int result;

	public RPCSvIds_1[] vars;

	public RPCMicXYVarRet_1()
	{
	}

	public void write(RPCOutputStream xdr)
			throws RPCException, java.io.IOException
	{
		xdr.writeInt(result);
		// vars must be non-null even when empty; an empty array writes a length of 0 and no
		// entries.
		xdr.writeInt(vars.length);
		for (int i = 0; i < vars.length; i++)
			vars[i].write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException,
			java.io.IOException
	{
		result = xdr.readInt();
		vars = new RPCSvIds_1[xdr.readInt()];
		for (int i = 0; i < vars.length; i++) {
			vars[i] = new RPCSvIds_1();
			vars[i].read(xdr);
		}
	}
}
