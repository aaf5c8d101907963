/*
 * Transfers one analog I/O reading: value and forceValue as floats, then forceAction, errorState,
 * unit and scale as ints, with read taking them in the order write sends them.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * rpc struct CAT_IoAnalogData_1_t
 */
public class RPCCatIoAnalogData_1 implements XDR {

	
    public float value;
    public float forceValue;
    public int forceAction;
    public int errorState;
    public int unit;
    public int scale;
	
	@Override
	public void write(RPCOutputStream stream) throws RPCException, IOException {

        // The layout matches RPCCatFloatData_1 field for field, and reordering these lines without
        // changing the peer shifts every later value.
        stream.writeFloat(value);
        stream.writeFloat(forceValue);
        stream.writeInt(forceAction);
        stream.writeInt(errorState);
        stream.writeInt(unit);
        stream.writeInt(scale);
 	}

	@Override
	public void read(RPCInputStream stream) throws RPCException, IOException {

        value = stream.readFloat();
        forceValue = stream.readFloat();
        forceAction = stream.readInt();
        errorState = stream.readInt();
        unit = stream.readInt();
        scale = stream.readInt();

	}

}
