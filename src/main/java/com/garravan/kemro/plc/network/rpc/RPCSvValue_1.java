/*
 * Encodes an RPCSvId_1, an int status and an RPCIecValue, in that order. read rebuilds the id as a
 * new object but takes the IEC value from a pool before filling it from the stream.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvValue_1 implements XDR
{
	public RPCSvId_1 id;
	public int status;
	public RPCIecValue value;
				
	public void write(RPCOutputStream os) throws RPCException, IOException
	{
		id.write(os);
		os.writeInt(status);
		value.write(os);
	}
	
	public void read(RPCInputStream is) throws RPCException, IOException
	{
		id = new RPCSvId_1();
		id.read(is);
		status = is.readInt();
		value = RpcIecValuePool.getIecValueObj();
		value.read(is);
	}
}
