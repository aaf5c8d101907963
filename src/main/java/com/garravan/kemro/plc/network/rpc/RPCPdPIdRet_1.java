/*
 * Reply pairing an RPCPdResult with an int id; read allocates a fresh result before reading the
 * id.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCPdPIdRet_1 implements XDR {

	public RPCPdResult result;
	public int id;

	@Override
	public void write(RPCOutputStream __out) throws RPCException, IOException {
		// result must be set before write, or a NullPointerException is thrown before the id is
		// written.
		result.write(__out);
		__out.writeInt(id);
	}

	@Override
	public void read(RPCInputStream __in) throws RPCException, IOException {
		result = new RPCPdResult();
		result.read(__in);
		id = __in.readInt();
	}

}
