/*
 * Serializes two floats followed by two ints: cycleTime and minPulseTime as floats, then
 * cycleReduction and halfWaveMode as ints.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatIoPwmData_1 implements XDR {
	public float cycleTime;
	public float minPulseTime;
	public int cycleReduction;
	public int halfWaveMode;

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeFloat(cycleTime);
		out.writeFloat(minPulseTime);
		out.writeInt(cycleReduction);
		out.writeInt(halfWaveMode);
	}

	/**
	 * Reads in the exact order write emits, so swapping a float line with an int line would assign
	 * wrong values to the fields.
	 */
	public void read(RPCInputStream in) throws RPCException, IOException {
		cycleTime = in.readFloat();
		minPulseTime = in.readFloat();
		cycleReduction = in.readInt();
		halfWaveMode = in.readInt();
	}
}
