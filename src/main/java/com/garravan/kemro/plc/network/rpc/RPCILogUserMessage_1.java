package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * User message: the user, then the message text.
 */
public class RPCILogUserMessage_1 implements XDR {

	public RPCILogUser_1 userId;
	public String message;

	public RPCILogUserMessage_1() {
	}

	/**
	 * The order is userId, message. userId must be non-null.
	 */
	public void write(RPCOutputStream xdrOutput) throws RPCException, IOException {
		userId.write(xdrOutput);
		xdrOutput.writeString(message);
	}

	public void read(RPCInputStream xdrInput) throws RPCException, IOException {
		userId = new RPCILogUser_1();
		userId.read(xdrInput);
		message = xdrInput.readString();
	}
}
