/*
 * Transfers nine fields, six ints and three floats, interleaved in a fixed order that read
 * mirrors.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * rpc struct CAT_IoCompData_1_t
 */
public class RPCCatIoCompData_1 implements XDR {

	public int inOut; /*enum*/
    public int activate;/* enum*/
    public int switched;
    public float actValue;
    public int timeDiff;
    public float threshold;
    public int risingEdge;
    public float setValue;
    public int activateSetVal;/*enum*/
	
	@Override
	public void write(RPCOutputStream stream) throws RPCException, IOException {

        // Ints and floats alternate here, with actValue, threshold and setValue as the floats, so
        // each slot must keep its float or int call.
        stream.writeInt(inOut);
        stream.writeInt(activate);
        stream.writeInt(switched);
        stream.writeFloat(actValue);
        stream.writeInt(timeDiff);
        stream.writeFloat(threshold);
        stream.writeInt(risingEdge);
        stream.writeFloat(setValue);
        stream.writeInt(activateSetVal);

	}

	@Override
	public void read(RPCInputStream stream) throws RPCException, IOException {
		
        // activateSetVal is the last field read, and anything added to the record must go at the
        // same point in write and read.
        inOut = stream.readInt();
        activate = stream.readInt();
        switched = stream.readInt();
        actValue = stream.readFloat();
        timeDiff = stream.readInt();
        threshold = stream.readFloat();
        risingEdge = stream.readInt();
        setValue = stream.readFloat();
        activateSetVal = stream.readInt();

	}

}
