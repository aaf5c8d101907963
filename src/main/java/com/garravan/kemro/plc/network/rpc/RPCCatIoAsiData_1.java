/*
 * Stands for a struct with no real content, yet one int, dummy, still crosses the stream in both
 * directions, so the peer must send it and expect it.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * rpc struct CAT_IoAsiData_1_t -> represents an empty struct
 */
public class RPCCatIoAsiData_1 implements XDR {
	
	public int dummy;
	
	@Override
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeInt(dummy);
	}

	@Override
	public void read(RPCInputStream stream) throws RPCException, IOException {
		dummy = stream.readInt();
	}

}
