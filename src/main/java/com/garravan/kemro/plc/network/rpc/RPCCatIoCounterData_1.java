/*
 * Transfers a counter's value, its initial, forced and set values, the force action and an error
 * state as six ints, read back in the order written.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * rpc struct CAT_IoCounterData_1_t
 */
public class RPCCatIoCounterData_1 implements XDR {

	public int value;
    public int valueInit;
    public int forceValue;
    public int valueSet;
    public int forceAction;/*enum*/
    public int errorState;
    
	@Override
	public void write(RPCOutputStream stream) throws RPCException, IOException {

        // All six fields use writeInt, so unlike the analog records no float is involved and
        // forceValue is an int here.
        stream.writeInt(value);
        stream.writeInt(valueInit);
        stream.writeInt(forceValue);
        stream.writeInt(valueSet);
        stream.writeInt(forceAction);
        stream.writeInt(errorState);
 	}

	@Override
	public void read(RPCInputStream stream) throws RPCException, IOException {
		
        value = stream.readInt();
        valueInit = stream.readInt();
        forceValue = stream.readInt();
        valueSet = stream.readInt();
        forceAction = stream.readInt();
        errorState = stream.readInt();

	}
	
}
