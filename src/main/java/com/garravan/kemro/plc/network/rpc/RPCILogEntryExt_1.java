/*
 * Holds one extended log entry: index, cpu, a 64-bit timestamp and production cycle, then an
 * RPCILogClassExt_1 union whose code decides the rest of the entry's layout. Nothing on the wire
 * labels the fields, so write and read must keep the same order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogEntryExt_1 implements XDR {

	public int idx;
	public int cpu;
	public long timeStamp;
	public long prodCycle;
	public RPCILogClassExt_1 iLogClass;


	public RPCILogEntryExt_1() {
	}

	public void write(RPCOutputStream xdrOutput) throws RPCException, IOException {

		xdrOutput.writeInt(idx);
		xdrOutput.writeInt(cpu);
		xdrOutput.writeHyper(timeStamp);
		xdrOutput.writeHyper(prodCycle);
		iLogClass.write(xdrOutput);
	}

	public void read(RPCInputStream xdrInput) throws RPCException, IOException {

		idx = xdrInput.readInt();
		cpu = xdrInput.readInt();
		timeStamp = xdrInput.readHyper();
		prodCycle = xdrInput.readHyper();
		// The class object is newly allocated on every read, then filled from the stream.
		iLogClass = new RPCILogClassExt_1();
		iLogClass.read(xdrInput);
	}
}
