/*
 * Serializes channel, error and data as three ints; a result message reads it as its trailing
 * nested block after index and subIndex.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatMoviData_1 implements XDR {
	public int channel;
	public int error;
	public int data;

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(channel);
		out.writeInt(error);
		out.writeInt(data);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		channel = in.readInt();
		error = in.readInt();
		data = in.readInt();
	}
}
