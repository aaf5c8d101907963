/*
 * Encodes a local name as an RPCString and then an RPCMntRemoteDriveInfo; read creates both and
 * decodes them in that order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCMntDriveData implements XDR
{
	public RPCString localName;

	public RPCMntRemoteDriveInfo remoteData;

	public RPCMntDriveData()
	{
	}

	public void write(RPCOutputStream xdr)
			throws RPCException, java.io.IOException
	{
		localName.write(xdr);
		// localName and remoteData must both be set before write.
		remoteData.write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException,
			java.io.IOException
	{
		localName = new RPCString();
		localName.read(xdr);
		remoteData = new RPCMntRemoteDriveInfo();
		remoteData.read(xdr);
	}
}
