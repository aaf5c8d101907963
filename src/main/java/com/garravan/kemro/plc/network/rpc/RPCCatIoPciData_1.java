/*
 * Moves three ints across an RPC stream: write emits busNr, foundDevices and configuredDevices in
 * that order, and read assigns them back in the same order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatIoPciData_1 implements XDR {
	public int busNr;
	public int foundDevices;
	public int configuredDevices;

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(busNr);
		out.writeInt(foundDevices);
		out.writeInt(configuredDevices);
	}

	/**
	 * The values carry no tags, so this order must mirror write exactly.
	 */
	public void read(RPCInputStream in) throws RPCException, IOException {
		busNr = in.readInt();
		foundDevices = in.readInt();
		configuredDevices = in.readInt();
	}
}
