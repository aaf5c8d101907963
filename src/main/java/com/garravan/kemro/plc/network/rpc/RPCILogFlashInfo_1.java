/*
 * Four strings (device name, vendor, model and serial) are encoded back to back with no tag or
 * count. read therefore relies purely on the order write used.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogFlashInfo_1 implements XDR {

	public String devName;
	public String vendor;
	public String model;
	public String serial;


	public RPCILogFlashInfo_1() {
	}

	public void write(RPCOutputStream xdrOutput) throws RPCException, IOException {

		xdrOutput.writeString(devName);
		xdrOutput.writeString(vendor);
		xdrOutput.writeString(model);
		xdrOutput.writeString(serial);
	}

	public void read(RPCInputStream xdrInput) throws RPCException, IOException {

		// read assigns a fresh string to each of the four fields, replacing any earlier values.
		devName = xdrInput.readString();
		vendor = xdrInput.readString();
		model = xdrInput.readString();
		serial = xdrInput.readString();
	}
}
