/*
 * Encodes a mount result, the mount state and the device data, in that order; read allocates each
 * part and decodes it in the same sequence.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCMntDeviceInfoRet implements XDR
{
	public RPCMntResult result;

	public RPCMntState mountState;

	public RPCMntDeviceData mountData;

	public RPCMntDeviceInfoRet()
	{
	}

	public void write(RPCOutputStream xdr)
			throws RPCException, java.io.IOException
	{
		result.write(xdr);
		mountState.write(xdr);
		// All three fields must be non-null; write sends each of them regardless of the result's
		// content.
		mountData.write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException,
			java.io.IOException
	{
		result = new RPCMntResult();
		result.read(xdr);
		mountState = new RPCMntState();
		mountState.read(xdr);
		mountData = new RPCMntDeviceData();
		mountData.read(xdr);
	}
}
