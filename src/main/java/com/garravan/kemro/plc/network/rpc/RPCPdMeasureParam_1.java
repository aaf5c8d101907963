/*
 * Request pairing an int profile with an RPCPdMeasure, written profile first; read allocates a new
 * measure before decoding into it.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCPdMeasureParam_1 implements XDR {

	public int profile;
	public RPCPdMeasure measure;

	@Override
	public void write(RPCOutputStream __out) throws RPCException, IOException {
		__out.writeInt(profile);
		// measure must be set before write, as it is dereferenced.
		measure.write(__out);
	}

	@Override
	public void read(RPCInputStream __in) throws RPCException, IOException {
		profile = __in.readInt();
		measure = new RPCPdMeasure();
		measure.read(__in);
	}

}
