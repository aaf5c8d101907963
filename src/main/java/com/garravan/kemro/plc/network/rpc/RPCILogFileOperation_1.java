/*
 * Body of a file-operation log entry: user, variable group, file name, operation and medium,
 * encoded in that fixed order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogFileOperation_1 implements XDR {

	public RPCILogUser_1 userId;
	public String varGroup;
	public String fileName;
	/**
	 * operation and medium are bare ints with the same one-int wire form that
	 * RPCILogFileOperationType and RPCILogFileOperationMedium write, so those classes' constants
	 * fit here directly.
	 */
	public int operation;
	public int medium;


	public RPCILogFileOperation_1() {
	}

	public void write(RPCOutputStream xdrOutput) throws RPCException, IOException {

		userId.write(xdrOutput);
		xdrOutput.writeString(varGroup);
		xdrOutput.writeString(fileName);
		xdrOutput.writeInt(operation);
		xdrOutput.writeInt(medium);
	}

	public void read(RPCInputStream xdrInput) throws RPCException, IOException {

		// userId is rebuilt from the stream before the strings are read, because it comes first on
		// the wire.
		userId = new RPCILogUser_1();
		userId.read(xdrInput);
		varGroup = xdrInput.readString();
		fileName = xdrInput.readString();
		operation = xdrInput.readInt();
		medium = xdrInput.readInt();
	}
}
