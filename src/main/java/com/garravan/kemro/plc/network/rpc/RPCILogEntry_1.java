/*
 * Uses the same fixed header as RPCILogEntryExt_1 but ends in an RPCILogClass_1. Its tag selects
 * one body among the system, error, alarm, operation and user members.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogEntry_1 implements XDR {

	public int idx;
	public int cpu;
	public long timeStamp;
	public long prodCycle;
	public RPCILogClass_1 iLogClass;


	public RPCILogEntry_1() {
	}

	public void write(RPCOutputStream xdrOutput) throws RPCException, IOException {

		xdrOutput.writeInt(idx);
		xdrOutput.writeInt(cpu);
		// The timestamp and production cycle are XDR hypers, so both carry the full 64-bit long
		// range.
		xdrOutput.writeHyper(timeStamp);
		xdrOutput.writeHyper(prodCycle);
		// iLogClass must be non-null and have its type set before write is called.
		iLogClass.write(xdrOutput);
	}

	public void read(RPCInputStream xdrInput) throws RPCException, IOException {

		idx = xdrInput.readInt();
		cpu = xdrInput.readInt();
		timeStamp = xdrInput.readHyper();
		prodCycle = xdrInput.readHyper();
		iLogClass = new RPCILogClass_1();
		iLogClass.read(xdrInput);
	}
}
