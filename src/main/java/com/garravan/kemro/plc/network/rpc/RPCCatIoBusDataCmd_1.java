/*
 * Sends two int bit sets, activeCmdBits then cmdBits, and reads them back in that order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * rpc struct CAT_IoBusDataCmd_1_t
 */
public class RPCCatIoBusDataCmd_1 implements XDR {

	public int activeCmdBits;
    public int cmdBits;
	
	@Override
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		// The field order matches RPCCatIoDataCmd_1, which has the same two ints, and swapping
		// these lines would exchange the two values at the peer.
		stream.writeInt(activeCmdBits);
		stream.writeInt(cmdBits);
	}

	@Override
	public void read(RPCInputStream stream) throws RPCException, IOException {
		activeCmdBits = stream.readInt();
		cmdBits = stream.readInt();		
	}

}
