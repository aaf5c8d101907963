/*
 * Transfers two ints, frequency then ramSize, and reads them back in the same order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * rpc struct CAT_IoCpuInfoData_1_t
 */
public class RPCCatIoCpuInfoData_1 implements XDR {

	public int frequency;
	public int ramSize;
	
	@Override
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		// No units are encoded, so the receiver gets the raw ints exactly as stored here.
		stream.writeInt(frequency);
		stream.writeInt(ramSize);
	}

	@Override
	public void read(RPCInputStream stream) throws RPCException, IOException {
		frequency = stream.readInt();
		ramSize = stream.readInt();
	}

}
