/*
 * Encodes a request of a cpu int, a pos int and a direction value that RPCCatDir encodes itself.
 * Read creates a new RPCCatDir each time, and dir must be non-null before write.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatSeekDirParam_1 implements XDR {
	public int cpu;
	public int pos;
	public RPCCatDir dir;
	
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeInt(cpu);
		stream.writeInt(pos);
		dir.write(stream);
	}
	public void read(RPCInputStream stream) throws RPCException, IOException {
		cpu = stream.readInt();
		pos = stream.readInt();
		dir = new RPCCatDir();
		dir.read(stream);
	}
}
