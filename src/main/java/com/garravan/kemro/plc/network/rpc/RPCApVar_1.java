package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Xy curve reference embedded in most ap records: profile int, then the x id and the y id.
 */
public class RPCApVar_1 implements XDR
{
	public int profile;

	public RPCSvId_1 xId;

	public RPCSvId_1 yId;

	public RPCApVar_1()
	{
	}

	public void write(RPCOutputStream xdr) throws RPCException, IOException
	{
		xdr.writeInt(profile);
		xId.write(xdr);
		yId.write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException, IOException
	{
		profile = xdr.readInt();
		xId = new RPCSvId_1();
		xId.read(xdr);
		yId = new RPCSvId_1();
		yId.read(xdr);
	}
}
