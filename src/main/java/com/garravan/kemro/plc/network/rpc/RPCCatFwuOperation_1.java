/*
 * Sends three int positions followed by a nested RPCCatFwuOperation, whose own write and read
 * handle the last field.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * represents struct CAT_FWUOperation_1_t
 */
public class RPCCatFwuOperation_1 implements XDR {

	public int cpu;
	public int ioHdlPos;
	public int referenceHdlPos;
	public RPCCatFwuOperation fwuOperation;
	
	@Override
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeInt(cpu);
		stream.writeInt(ioHdlPos);
		stream.writeInt(referenceHdlPos);
		// fwuOperation must be set before write, and it goes last, which is where read expects it.
		fwuOperation.write(stream);
	}

	@Override
	public void read(RPCInputStream stream) throws RPCException, IOException {
		// Each read makes a fresh operation object rather than filling the previous one.
		fwuOperation = new RPCCatFwuOperation();
		cpu = stream.readInt();
		ioHdlPos = stream.readInt();
		referenceHdlPos = stream.readInt();
		fwuOperation.read(stream);
	}

}
