/*
 * Pairs an int result with one nested RPCSvValue_1, with the result written first.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvValueRet_1 implements XDR
{
	public int result;
	public RPCSvValue_1 value;

	public void write(RPCOutputStream os) throws RPCException, IOException
	{
		os.writeInt(result);
		value.write(os);
	}
	
	public void read(RPCInputStream is) throws RPCException, IOException
	{
		result = is.readInt();
		// read takes the value object from RpcSvValuePool rather than constructing it, then fills
		// it in place.
		value = RpcSvValuePool.getSvValueObj();
		value.read(is);
	}
}
