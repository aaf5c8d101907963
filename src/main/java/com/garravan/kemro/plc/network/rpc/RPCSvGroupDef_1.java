/*
 * Carries a group definition, a name plus a list of ids, as the argument of newGroup_1 in
 * RPCSvClient; the id array is written as a count followed by each element.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RPCSvGroupDef_1 implements XDR
{
	public String name;
	public RPCSvId_1 id[];
	
	public void write(RPCOutputStream pOutputStream)
		throws RPCException, IOException
	{
		pOutputStream.writeString(name);
		
		
		// id and every element must be non-null here, since length and write are used on them
		// directly.
		pOutputStream.writeInt(id.length);
		for (int i = 0; i < id.length; i++)
		{
			id[i].write(pOutputStream);
		}
	}
	
	public void read(RPCInputStream pInputStream)
		throws RPCException, IOException
	{
		name = pInputStream.readString();
		
		
		
		int count = pInputStream.readInt();
		// A negative count stops decoding with an IOException; a count of 0 yields an empty array
		// rather than null.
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
