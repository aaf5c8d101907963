/*
 * Carries one 32-bit data point as six XDR ints: the value, a forced value, the force action, an
 * error state, a unit code and a scale. read takes the ints back in the order write sends them, so
 * the two lists must change together.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * rpc struct CAT_32BitData_1_t
 */
public class RPCCat32BitData_1 implements XDR {

    public int value;
    public int forceValue;
    public int forceAction;
    public int errorState;
    public int unit;        //enum
    public int scale;

	/**
	 * Wire layout is two ints then four ints, as in RPCCatFloatData_1.
	 */
	@Override
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeInt(value);
		stream.writeInt(forceValue);
		stream.writeInt(forceAction);
		stream.writeInt(errorState);
		// unit goes out as a plain int, so any code passes through unchecked in either direction.
		stream.writeInt(unit);
		stream.writeInt(scale);
	}

	@Override
	public void read(RPCInputStream stream) throws RPCException, IOException {
		value = stream.readInt();
		forceValue = stream.readInt();
		forceAction = stream.readInt();
		errorState = stream.readInt();
		unit = stream.readInt();
		scale = stream.readInt();
	}

}
