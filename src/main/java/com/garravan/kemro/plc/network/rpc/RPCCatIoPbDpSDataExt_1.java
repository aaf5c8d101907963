/*
 * Serializes a float baudrate and then an int busState through the jrpc stream, so read must take
 * the two fields in exactly the order write emits them.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatIoPbDpSDataExt_1 implements XDR {
	public float baudrate;
	public int busState;

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeFloat(baudrate);
		out.writeInt(busState);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		baudrate = in.readFloat();
		busState = in.readInt();
	}
}
