/*
 * Sends a result followed by a counted array of RPCCatInfo_1 entries; read takes each entry from
 * RpcCatInfoPool and collects the entries in a list before turning it into the infos array.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * rpc struct CAT_InfosRet_1_t
 */
public class RPCCatInfosRet_1 implements XDR {

	public RPCCatResult result;
	public RPCCatInfo_1[] infos;
	
	@Override
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		
		result.write(stream);
		
		// infos must be non-null, and an empty array writes only the count 0 after the result.
		stream.writeInt(infos.length);
		for(int i = 0; i < infos.length; i++)
		{
			infos[i].write(stream);
		}
		
	}

	@Override
	public void read(RPCInputStream stream) throws RPCException, IOException {
		
		result = new RPCCatResult();
		result.read(stream);
		
		int count = stream.readInt();
		// A negative count ends the read with an IOException after the result has already been
		// read.
		if (count < 0)
		{
			throw new IOException("Invalid array length: " + count);
		}
		List<RPCCatInfo_1> list = new ArrayList<RPCCatInfo_1>();
		for(int i = 0; i < count; i++)
		{
			RPCCatInfo_1 entry = RpcCatInfoPool.getRpcCatInfoObj();
			entry.read(stream);
			list.add(entry);
		}
		infos = list.toArray(new RPCCatInfo_1[list.size()]);
	}

}
