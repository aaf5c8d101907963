/*
 * Encodes a status reply: a 64-bit dateAndTime, globalCounter, loginStatus, a nested RPCSession_1,
 * then a counted list of RPCLoginRequest_1. write and read follow this exact order. read builds
 * fresh session and request objects, and rejects a negative request count with IOException.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;

public class RPCSysStatusRet_1 implements XDR
{
	public long dateAndTime;
	public int globalCounter;
	public int loginStatus;
	public RPCSession_1 session;
	public RPCLoginRequest_1 requests[];
				
	public void write(RPCOutputStream os) throws RPCException, IOException
	{
		// dateAndTime goes out as an XDR hyper, which is eight bytes, so it must be read back with
		// readHyper rather than readInt.
		os.writeHyper(dateAndTime);
		os.writeInt(globalCounter);
		os.writeInt(loginStatus);
		session.write(os);
		os.writeInt(requests.length);
		for(int i=0;i<requests.length;i++)
			requests[i].write(os);
	}
	
	public void read(RPCInputStream is) throws RPCException, IOException
	{
		dateAndTime = is.readHyper();
		globalCounter = is.readInt();
		loginStatus = is.readInt();
		session = new RPCSession_1();
		session.read(is);
		int size = is.readInt();
		if(size < 0)
			throw new IOException("invalid array length: " + size);
		ArrayList<RPCLoginRequest_1> list = new ArrayList<RPCLoginRequest_1>();
		for(int i=0;i<size;i++)
		{
			RPCLoginRequest_1 r = new RPCLoginRequest_1();
			r.read(is);
			list.add(r);
		}
		requests = list.toArray(new RPCLoginRequest_1[list.size()]);
	}
}
