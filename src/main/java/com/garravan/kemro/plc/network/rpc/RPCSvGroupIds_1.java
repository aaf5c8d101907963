/*
 * Carries a group number plus a list of ids, the argument of addVarsToGroup_1 and
 * removeVarsFromGroup_1 in RPCSvClient; the ids are written as a count followed by each element in
 * turn.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RPCSvGroupIds_1 implements XDR
{
	public int group;
	public RPCSvId_1 id[];
	
	public void write(RPCOutputStream pOutputStream)
		throws RPCException, IOException
	{		
		pOutputStream.writeInt(group);
		
		
		// The count goes first so read knows how many elements to decode; id and its elements must
		// not be null.
		pOutputStream.writeInt(id.length);
		for (int i = 0; i < id.length; i++)
		{
			id[i].write(pOutputStream);
		}
	}
	
	public void read(RPCInputStream pInputStream)
		throws RPCException, IOException
	{
		group = pInputStream.readInt();
		
		
		
		int count = pInputStream.readInt();
		// A negative length ends decoding before any element is read; zero gives an empty array.
		if (count < 0)
		{
			throw new IOException("invalid array length: " + count);
		}
		List<RPCSvId_1> ids = new ArrayList<RPCSvId_1>();
		for (int i = 0; i < count; i++) 
		{
			RPCSvId_1 item = new RPCSvId_1();
			item.read(pInputStream);
			ids.add(item);
		}
		id = ids.toArray(new RPCSvId_1[ids.size()]);
	}
}
