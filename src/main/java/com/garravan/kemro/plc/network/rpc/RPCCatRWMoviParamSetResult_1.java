/*
 * Encodes the movi arm of a reply: a done flag, an error flag and an errorID int. These are read
 * back in write order, and nothing here ties errorID to the value of the error flag.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatRWMoviParamSetResult_1 implements XDR {
	public boolean done;
	public boolean error;
	public int errorID;

	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeBool(done);
		stream.writeBool(error);
		stream.writeInt(errorID);
	}

	public void read(RPCInputStream stream) throws RPCException, IOException {
		done = stream.readBool();
		error = stream.readBool();
		errorID = stream.readInt();
	}
}
