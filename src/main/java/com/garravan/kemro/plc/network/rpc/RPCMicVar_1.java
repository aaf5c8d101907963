/*
 * Encodes a profile number followed by an RPCSvId_1; this pair is the nested variable reference
 * used by several of the Mic types here.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCMicVar_1 implements XDR
{
	public int profile;

	public RPCSvId_1 id;

	public RPCMicVar_1()
	{
	}

	public void write(RPCOutputStream xdr)
			throws RPCException, java.io.IOException
	{
		xdr.writeInt(profile);
		// id must be non-null for write, and read always creates a new one.
		id.write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException,
			java.io.IOException
	{
		profile = xdr.readInt();
		id = new RPCSvId_1();
		id.read(xdr);
	}
}
