/*
 * Holds the same kind of record as RPCMntRemoteDeviceInfo but without the param string: four
 * RPCString values, RPCMntFlags and a retry count, written and read in a fixed order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCMntRemoteDriveInfo implements XDR {

	public RPCString driveName;
	public RPCString user;
	public RPCString pwd;
	public RPCString domain;
	public RPCMntFlags flags;
	public int retryCount;

	@Override
	public void write(RPCOutputStream __out) throws RPCException, IOException {
		// Field order is the wire contract, so swapping any two writes without changing read
		// shifts every later field on the other end.
		driveName.write(__out);
		user.write(__out);
		pwd.write(__out);
		domain.write(__out);
		flags.write(__out);
		__out.writeInt(retryCount);
	}

	@Override
	public void read(RPCInputStream __in) throws RPCException, IOException {
		driveName = new RPCString();
		driveName.read(__in);
		user = new RPCString();
		user.read(__in);
		pwd = new RPCString();
		pwd.read(__in);
		domain = new RPCString();
		domain.read(__in);
		flags = new RPCMntFlags();
		flags.read(__in);
		retryCount = __in.readInt();
	}

}
