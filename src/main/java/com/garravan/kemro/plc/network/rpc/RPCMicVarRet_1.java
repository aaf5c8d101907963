/*
 * Carries a result code and a counted array of RPCSvId_1 ids. write sends the code, the array
 * length, then each id; read sizes a new array from that length and fills it with fresh ids.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCMicVarRet_1 implements XDR
{
	public int result;

	public RPCSvId_1[] vars;

	public RPCMicVarRet_1()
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
		// A count of 3 leads to three RPCSvId_1 reads, while a negative count throws
		// NegativeArraySizeException.
		vars = new RPCSvId_1[xdr.readInt()];
		for (int i = 0; i < vars.length; i++) {
			vars[i] = new RPCSvId_1();
			vars[i].read(xdr);
		}

	}
}
