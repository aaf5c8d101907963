package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatIoZeroCntData_1 implements XDR {
	/** the zero counter node: zero counter */
	public int zeroCnt;
	/** the zero counter node: remaining count */
	public float rZeroCnt;
	/** the zero counter node: zero counter status */
	public int zeroStatus;

	/**
	 * rZeroCnt is a float between two ints. read must take it with readFloat at this position, or
	 * its bits are decoded as an int.
	 */
	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(zeroCnt);
		out.writeFloat(rZeroCnt);
		out.writeInt(zeroStatus);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		zeroCnt = in.readInt();
		rZeroCnt = in.readFloat();
		zeroStatus = in.readInt();
	}
}
