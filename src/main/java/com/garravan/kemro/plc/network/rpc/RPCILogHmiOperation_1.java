/*
 * Body of an HMI operation log entry: the user, a variable name string, then the value before and
 * after the change.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogHmiOperation_1 implements XDR {

	public RPCILogUser_1 userId;
	public String svName;
	public RPCIecValue oldValue;
	public RPCIecValue newValue;


	public RPCILogHmiOperation_1() {
	}

	public void write(RPCOutputStream xdrOutput) throws RPCException, IOException {

		userId.write(xdrOutput);
		xdrOutput.writeString(svName);
		oldValue.write(xdrOutput);
		newValue.write(xdrOutput);
	}

	public void read(RPCInputStream xdrInput) throws RPCException, IOException {

		userId = new RPCILogUser_1();
		userId.read(xdrInput);
		svName = xdrInput.readString();
		// Both values come from RpcIecValuePool.getIecValueObj() rather than a constructor and are
		// then filled by their own read. The old value must be read before the new one to match
		// write's order.
		oldValue = RpcIecValuePool.getIecValueObj();
		oldValue.read(xdrInput);
		newValue = RpcIecValuePool.getIecValueObj();
		newValue.read(xdrInput);
	}
}
