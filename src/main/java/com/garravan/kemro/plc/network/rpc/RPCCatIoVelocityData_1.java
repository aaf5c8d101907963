package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * value and forceValue go out as floats and the three status fields as ints. Moving a field or
 * changing its type breaks decoding at the peer, so read must mirror write.
 */
public class RPCCatIoVelocityData_1 implements XDR {
	/** the node velocity value [rev/sec] */
	public float value;
	/** for forced operation: the exeting value [rev/sec] */
	public float forceValue;
	/** notification, if new value is ready */
	public int newPeriodReady;
	/** for forced operation: timeout */
	public int forceAction;
	public int errorState;

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeFloat(value);
		out.writeFloat(forceValue);
		out.writeInt(newPeriodReady);
		out.writeInt(forceAction);
		out.writeInt(errorState);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		value = in.readFloat();
		forceValue = in.readFloat();
		newPeriodReady = in.readInt();
		forceAction = in.readInt();
		errorState = in.readInt();
	}
}
