package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * The user of an info log entry: name, host and host type (1 local, 2 remote, 3 other).
 */
public class RPCILogUser_1 implements XDR {

	/*
	  struct rpc_ilog_user_1
	  {
	      char* userName;
	      char* host;
	      int hostType;
	  };
	*/

	public String userName;
	public String host;
	public int hostType;

	public RPCILogUser_1() {
	}

	/**
	 * The order is userName, host, hostType.
	 */
	public void write(RPCOutputStream xdrOutput) throws RPCException, IOException {
		xdrOutput.writeString(userName);
		xdrOutput.writeString(host);
		xdrOutput.writeInt(hostType);
	}

	public void read(RPCInputStream xdrInput) throws RPCException, IOException {
		userName = xdrInput.readString();
		host = xdrInput.readString();
		hostType = xdrInput.readInt();
	}
}
