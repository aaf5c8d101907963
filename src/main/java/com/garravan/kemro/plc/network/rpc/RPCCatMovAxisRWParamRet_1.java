package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatMovAxisRWParamRet_1 implements XDR {
	/** Result of moviHandler service */
	public RPCCatMovAxisResult result;
	/** Done of moviHandler service */
	public boolean done;
	/** Error of moviHandler service */
	public boolean error;
	/** Error ID of moviHandler service */
	public int errorID;

	/**
	 * result is written through its own write method, ahead of the two bools and errorID. It must
	 * be non-null.
	 */
	public void write(RPCOutputStream out) throws RPCException, IOException {
		result.write(out);
		out.writeBool(done);
		out.writeBool(error);
		out.writeInt(errorID);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		// RPCCatMovAxisResult does not implement XDR, so it is created and read directly here.
		result = new RPCCatMovAxisResult();
		result.read(in);
		done = in.readBool();
		error = in.readBool();
		errorID = in.readInt();
	}
}
