/*
 * Encodes a cpu int followed by one drive selection. Read allocates a fresh RPCCatDriveSelection_1
 * and lets it decode itself, so its layout is defined by that class.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatReadDriveParamIn_1 implements XDR {
	public int cpu;
	public RPCCatDriveSelection_1 drive;

	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeInt(cpu);
		drive.write(stream);
	}

	public void read(RPCInputStream stream) throws RPCException, IOException {
		cpu = stream.readInt();
		drive = new RPCCatDriveSelection_1();
		drive.read(stream);
	}
}
