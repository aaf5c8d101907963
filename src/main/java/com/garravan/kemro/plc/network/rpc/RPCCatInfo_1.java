/*
 * Carries one info entry as a string name followed by the ints size, type and pos, read in the
 * order they are written.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * rpc struct CAT_Info_1_t
 */
public class RPCCatInfo_1 implements XDR {
	
	/**
	 * name is created together with the object, so read calls name.read on this existing instance
	 * instead of making a new one.
	 */
	public RPCString name = new RPCString();
	public int size;
	public int type; /*enum*/ 
	public int pos;
	
	@Override
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		name.write(stream);
		stream.writeInt(size);
		stream.writeInt(type);
		stream.writeInt(pos);
	}

	@Override
	public void read(RPCInputStream stream) throws RPCException, IOException {
		name.read(stream);
		size = stream.readInt();
		type = stream.readInt();
		pos = stream.readInt();
	}

}
