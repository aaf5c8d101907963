/*
 * Serializes five RPCString values, an RPCMntFlags value and a retry count in one fixed field
 * order, and read restores them in that same order into new objects.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMntRemoteDeviceInfo implements XDR {

	public RPCString deviceName;
	public RPCString user;
	public RPCString pwd;
	public RPCString domain;
	public RPCString param;
	public RPCMntFlags flags;
	public int retryCount;

	@Override
	public void write(RPCOutputStream __out) throws RPCException, IOException {
		// Every object field must be non-null before writing, since each is dereferenced; this
		// order must match read exactly, or every later field is misparsed on the other end.
		deviceName.write(__out);
		user.write(__out);
		pwd.write(__out);
		domain.write(__out);
		param.write(__out);
		flags.write(__out);
		__out.writeInt(retryCount);
	}

	@Override
	public void read(RPCInputStream __in) throws RPCException, IOException {
		deviceName = new RPCString();
		deviceName.read(__in);
		user = new RPCString();
		user.read(__in);
		pwd = new RPCString();
		pwd.read(__in);
		domain = new RPCString();
		domain.read(__in);
		param = new RPCString();
		param.read(__in);
		flags = new RPCMntFlags();
		flags.read(__in);
		retryCount = __in.readInt();
	}

}
