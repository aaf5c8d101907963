/*
 * Encodes one int as the whole message body, and both peers must still send and consume that value
 * to keep the stream aligned.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatIoSercosData_1 implements XDR {
	/** placeholder value, carries no data */
	public int dummy;

	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(dummy);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		dummy = in.readInt();
	}
}
