/*
 * Reply with an RPCMovAxResult code, two boolean flags and an int error identifier, written and
 * read in that order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMovAxRWParamRet_1 implements XDR {

	public RPCMovAxResult result;
	public boolean done;
	public boolean error;
	public int errorID;

	@Override
	public void write(RPCOutputStream __out) throws RPCException, IOException {
		result.write(__out);
		// done and error travel as independent booleans, so any combination of the two can be
		// sent, and errorID is sent whatever error holds.
		__out.writeBool(done);
		__out.writeBool(error);
		__out.writeInt(errorID);
	}

	@Override
	public void read(RPCInputStream __in) throws RPCException, IOException {
		result = new RPCMovAxResult();
		result.read(__in);
		done = __in.readBool();
		error = __in.readBool();
		errorID = __in.readInt();
	}

}
