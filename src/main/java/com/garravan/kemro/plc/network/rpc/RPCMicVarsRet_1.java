/*
 * Carries a result code and a counted array of RPCMicVar_1 entries, with the length written first.
 * On read, each entry comes from RpcMicVarPool.getRpcMicVarObj instead of being constructed, and
 * is then filled from the stream.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCMicVarsRet_1 implements XDR
{
	public int result;

	public RPCMicVar_1[] vars;

	public RPCMicVarsRet_1()
	{
	}

	public void write(RPCOutputStream xdr)
			throws RPCException, java.io.IOException
	{
		xdr.writeInt(result);
		xdr.writeInt(vars.length);
		for (int i = 0; i < vars.length; i++)
			vars[i].write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException,
			java.io.IOException
	{
		result = xdr.readInt();
		vars = new RPCMicVar_1[xdr.readInt()];
		for (int i = 0; i < vars.length; i++) {
			// The following read assigns both profile and a new id, so each entry holds the
			// decoded values whatever it contained when returned.
			vars[i] = RpcMicVarPool.getRpcMicVarObj();
			vars[i].read(xdr);
		}

	}
}
