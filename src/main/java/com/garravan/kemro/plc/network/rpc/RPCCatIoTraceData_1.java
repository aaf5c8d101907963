/*
 * Serializes three int header fields and then a counted array of trace elements: write emits the
 * array length before the elements, and read uses that length to allocate and fill a new array.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatIoTraceData_1 implements XDR {
	/** kind of data */
	public int traceClass;
	/** get/set event trace point mask */
	public int eventMask;
	/** trace clock rate [1/s] */
	public int clockRate;
	public RPCCatUosTraceElem_1[] elem;

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(traceClass);
		out.writeInt(eventMask);
		out.writeInt(clockRate);
		out.writeInt(elem.length);
		for (int i = 0; i < elem.length; i++) {
			elem[i].write(out);
		}
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		traceClass = in.readInt();
		eventMask = in.readInt();
		clockRate = in.readInt();
		// The count comes straight from the stream, so zero yields an empty array and a negative
		// count makes array creation throw NegativeArraySizeException.
		elem = new RPCCatUosTraceElem_1[in.readInt()];
		for (int i = 0; i < elem.length; i++) {
			elem[i] = new RPCCatUosTraceElem_1();
			elem[i].read(in);
		}
	}
}
