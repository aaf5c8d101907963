/*
 * Reads and writes a tree recursively: each node is a result, one info entry and a counted array
 * of children, and every child repeats that same layout.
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
 * rpc struct CAT_InfoTreeRet_1_t
 */
public class RPCCatInfoTreeRet_1 implements XDR {
	
	public RPCCatResult res;
	public RPCCatInfo_1 info;
	public RPCCatInfoTreeRet_1[] children;
	
	@Override
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		
		res.write(stream);
		info.write(stream);
		// A leaf writes count 0, so a root with one leaf child sends res, info, 1, then the
		// child's res, info, 0.
		stream.writeInt(children.length);
		for(int i = 0; i < children.length; i++)
		{
			children[i].write(stream);
		}
	}

	@Override
	public void read(RPCInputStream stream) throws RPCException, IOException {
		
		res = new RPCCatResult();
		res.read(stream);
		info = RpcCatInfoPool.getRpcCatInfoObj();
		info.read(stream);
		
		int count = stream.readInt();
		// A negative count stops the read with an IOException before any child is created.
		if (count < 0)
		{
			throw new IOException("Invalid array length: " + count);
		}
		List<RPCCatInfoTreeRet_1> list = new ArrayList<RPCCatInfoTreeRet_1>();
		for(int i = 0; i < count; i++)
		{
			RPCCatInfoTreeRet_1 child = new RPCCatInfoTreeRet_1();
			child.read(stream);
			list.add(child);
		}
		children = list.toArray(new RPCCatInfoTreeRet_1[list.size()]);
	}

}
