/*
 * Sends the bit sets activeCmdBits and cmdBits as two ints and reads them back in that order, the
 * same layout RPCCatIoBusDataCmd_1 uses.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * rpc struct CAT_IoDataCmd_1_t
 */
public class RPCCatIoDataCmd_1 implements XDR {
	
	public int activeCmdBits;
    public int cmdBits;
	
	@Override
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		// Swapping these two writes without changing read would exchange the two values at the
		// receiver.
		stream.writeInt(activeCmdBits);
		stream.writeInt(cmdBits);		
	}

	@Override
	public void read(RPCInputStream stream) throws RPCException, IOException {
		activeCmdBits = stream.readInt();
		cmdBits = stream.readInt();
	}

}
