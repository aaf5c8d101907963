/*
 * Writes index and subIndex as ints and then delegates to the nested data object; read allocates a
 * new nested object each time before filling it, so data need not exist beforehand.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatMoviResultData_1 implements XDR {
	public int index;
	public int subIndex;
	public RPCCatMoviData_1 data;

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(index);
		out.writeInt(subIndex);
		data.write(out);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		index = in.readInt();
		subIndex = in.readInt();
		data = new RPCCatMoviData_1();
		data.read(in);
	}
}
