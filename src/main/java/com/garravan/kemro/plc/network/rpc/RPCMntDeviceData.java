/*
 * Encodes an RPCMountableDevice followed by an RPCMntRemoteDeviceInfo, local part first; read
 * mirrors this order and allocates both parts.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCMntDeviceData implements XDR
{
	public RPCMountableDevice localData;

	public RPCMntRemoteDeviceInfo remoteData;

	public RPCMntDeviceData()
	{
	}

	public void write(RPCOutputStream xdr)
			throws RPCException, java.io.IOException
	{
		localData.write(xdr);
		// Both parts must be set before write; a null remoteData throws only after localData has
		// been written.
		remoteData.write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException,
			java.io.IOException
	{
		localData = new RPCMountableDevice();
		localData.read(xdr);
		remoteData = new RPCMntRemoteDeviceInfo();
		remoteData.read(xdr);
	}
}
