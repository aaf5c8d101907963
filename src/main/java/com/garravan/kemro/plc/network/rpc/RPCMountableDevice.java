/*
 * Pairs an RPCMntDeviceType with an RPCString local name and serializes them in that order; read
 * replaces both fields with new decoded instances.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMountableDevice implements XDR {

	public RPCMntDeviceType deviceType;
	public RPCString localName;

	@Override
	public void write(RPCOutputStream __out) throws RPCException, IOException {
		// Both fields must be set before write, as each is dereferenced.
		deviceType.write(__out);
		localName.write(__out);
	}

	@Override
	public void read(RPCInputStream __in) throws RPCException, IOException {
		deviceType = new RPCMntDeviceType();
		deviceType.read(__in);
		localName = new RPCString();
		localName.read(__in);
	}

}
