/*
 * Encodes a mount result followed by the mount state, the same layout as RPCMntDriveStateRet, with
 * read decoding both parts into new objects.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCMntDeviceStateRet implements XDR
{
	public RPCMntResult result;

	public RPCMntState mountState;

	public RPCMntDeviceStateRet()
	{
	}

	public void write(RPCOutputStream xdr)
			throws RPCException, java.io.IOException
	{
		result.write(xdr);
		// Both result and mountState must be set before write.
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
