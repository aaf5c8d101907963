/*
 * Encodes the sercos arm of a reply: a finished flag, a resultCode int and a cookie int. read must
 * follow the same order as write, since the fields are decoded purely by position.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatRWSercosParamSetResult_1 implements XDR {
	public boolean finished;
	public int resultCode;
	public int cookie;
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeBool(finished);
		stream.writeInt(resultCode);
		stream.writeInt(cookie);
	}
	public void read(RPCInputStream stream) throws RPCException, IOException {
		finished = stream.readBool();
		resultCode = stream.readInt();
		cookie = stream.readInt();
	}
}
