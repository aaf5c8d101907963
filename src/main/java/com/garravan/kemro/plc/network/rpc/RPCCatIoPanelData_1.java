/*
 * Carries key and LED counts followed by two fixed 64-byte blocks for keys and leds, with read
 * keeping the same order as write.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCCatIoPanelData_1 implements XDR { 

	public int nrKeys;
	public int nrLeds;
	public byte[] keys;
	public byte[] leds;


	public void write(RPCOutputStream os) throws RPCException,java.io.IOException {
		os.writeInt(nrKeys);
		os.writeInt(nrLeds);
		// The block size stays 64 whatever nrKeys and nrLeds hold, and read uses the same 64.
		os.writeBytes(keys, 64);
		os.writeBytes(leds, 64);
	}
	
	public void read(RPCInputStream is) throws RPCException,java.io.IOException {
		nrKeys = is.readInt();
		nrLeds = is.readInt();
		keys = is.readBytes(64);
		leds = is.readBytes(64);
	}
}
