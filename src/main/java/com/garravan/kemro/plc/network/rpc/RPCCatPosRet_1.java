/*
 * Decodes a reply holding a result code followed by a pos int. result must be set before write.
 * Read always builds a fresh RPCCatResult and lets it decode its own part before reading pos.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatPosRet_1 implements XDR {
	public RPCCatResult result;
	public int pos;
	
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		result.write(stream);
		stream.writeInt(pos);
	}
	
	public void read(RPCInputStream stream) throws RPCException, IOException {
		result = new RPCCatResult();
		result.read(stream);
		pos = stream.readInt();		
	}
}
