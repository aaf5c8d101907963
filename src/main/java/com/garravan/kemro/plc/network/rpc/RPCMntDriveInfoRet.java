/*
 * Encodes a mount result, remote drive info and mount state, in that order. This differs from
 * RPCMntDeviceInfoRet, where the state precedes the data; read follows this type's own order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCMntDriveInfoRet implements XDR
{
	public RPCMntResult result;

	public RPCMntRemoteDriveInfo remoteInfo;

	public RPCMntState mountState;

	public RPCMntDriveInfoRet()
	{
	}

	public void write(RPCOutputStream xdr)
			throws RPCException, java.io.IOException
	{
		result.write(xdr);
		remoteInfo.write(xdr);
		// Swapping these two writes would break read, which expects remoteInfo before mountState.
		mountState.write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException,
			java.io.IOException
	{
		result = new RPCMntResult();
		result.read(xdr);
		remoteInfo = new RPCMntRemoteDriveInfo();
		remoteInfo.read(xdr);
		mountState = new RPCMntState();
		mountState.read(xdr);
	}
}
