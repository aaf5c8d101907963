/*
 * Encodes an optional id: a boolean flag, followed by idX only when the flag is true.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCMicVarOpt_1 implements XDR
{
	public boolean idIsY;

	public RPCSvId_1 idX;

	public RPCMicVarOpt_1()
	{
	}

	public void write(RPCOutputStream xdr)
			throws RPCException, java.io.IOException
	{
		xdr.writeBool(idIsY);
		// When idIsY is false, idX is skipped and may be null; when it is true, idX must be set.
		if (idIsY)
			idX.write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException,
			java.io.IOException
	{
		idIsY = xdr.readBool();
		// With the flag false, idX keeps its previous value rather than being cleared.
		if (idIsY) {
			idX = new RPCSvId_1();
			idX.read(xdr);
		}
	}
}
