/*
 * Encodes a mount result followed by a mount state, the same layout as RPCMntDeviceStateRet; read
 * allocates both anew.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCMntDriveStateRet implements XDR
{
	public RPCMntResult result;

	public RPCMntState mountState;

	public RPCMntDriveStateRet()
	{
	}

	public void write(RPCOutputStream xdr)
			throws RPCException, java.io.IOException
	{
		result.write(xdr);
		// Both fields must be non-null before write, or a NullPointerException follows.
		mountState.write(xdr);
	}

	public void read(RPCInputStream xdr) throws RPCException,
			java.io.IOException
	{
		result = new RPCMntResult();
		result.read(xdr);
		mountState = new RPCMntState();
		mountState.read(xdr);
	}
}
