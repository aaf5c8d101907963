/*
 * Sends a result object followed by one int value, and read builds a new RPCCatResult before
 * reading into it.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * rpc struct CAT_IntRet_1_t
 */
public class RPCCatIntRet_1 implements XDR {

    public RPCCatResult result;
    public int value;
	
	@Override
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		result.write(stream);
		stream.writeInt(value);	
	}

	@Override
	public void read(RPCInputStream stream) throws RPCException, IOException {
		result = new RPCCatResult();
		result.read(stream);
		// value follows the result on the stream, so it is read only after all of the result's own
		// fields.
		value = stream.readInt();
	}

}
