/*
 * Encodes baudrate and cycleTime as floats and then busPhase as an int, and read restores them in
 * that same sequence.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatIoSercosDataExt_1 implements XDR {
	public float baudrate;
	public float cycleTime;
	public int busPhase;

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeFloat(baudrate);
		out.writeFloat(cycleTime);
		out.writeInt(busPhase);
	}

	/**
	 * Any field added here must go at the same position in write to keep both sides aligned.
	 */
	public void read(RPCInputStream in) throws RPCException, IOException {
		baudrate = in.readFloat();
		cycleTime = in.readFloat();
		busPhase = in.readInt();
	}
}
