/*
 * Encodes an array of RPCSvValueRet_1 as a count followed by each element in order; read rebuilds
 * the array from pooled elements.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;

public class RPCSvValueRets_1 implements XDR
{
	public RPCSvValueRet_1 ret[];
						
	public void write(RPCOutputStream os) throws RPCException, IOException
	{
		os.writeInt(ret.length);
		for(int i=0;i<ret.length;i++)
			ret[i].write(os);
	}
	
	public void read(RPCInputStream is) throws RPCException, IOException
	{
		int size = is.readInt();
		// A negative count from the stream is rejected with IOException before any element is
		// read. A count of zero yields an empty array.
		if(size < 0)
			throw new IOException("invalid array length: " + size);
		ArrayList<RPCSvValueRet_1> list = new ArrayList<RPCSvValueRet_1>();
		for(int i=0;i<size;i++)
		{
			RPCSvValueRet_1 r = RpcSvValueRetPool.getSvValueRetObj();
			r.read(is);
			list.add(r);
		}
		ret = list.toArray(new RPCSvValueRet_1[list.size()]);
	}
}
