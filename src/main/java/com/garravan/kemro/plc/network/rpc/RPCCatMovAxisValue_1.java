/*
 * Encodes five ints, index, subIndex, channel, error and data, in that order, and other messages
 * embed it as a nested block after their own fields.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatMovAxisValue_1 implements XDR {
	/** Axis parameter index */
	public int index;
	/** Axis parameter sub index */
	public int subIndex;
	/** Axis channel */
	public int channel;
	/** Error of axis handling */
	public int error;
	/** Axis parameter data */
	public int data;

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(index);
		out.writeInt(subIndex);
		out.writeInt(channel);
		out.writeInt(error);
		out.writeInt(data);
	}

	/**
	 * Enclosing types call this after reading their own leading fields, so the order must match
	 * write exactly.
	 */
	public void read(RPCInputStream in) throws RPCException, IOException {
		index = in.readInt();
		subIndex = in.readInt();
		channel = in.readInt();
		error = in.readInt();
		data = in.readInt();
	}
}
