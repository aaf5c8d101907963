package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatMovAxisRWParam_1 implements XDR {
	/** CPU for moviHandler service */
	public int cpu;
	/** TRUE will execute the service */
	public boolean execute;
	/** Depending on the service, this handle is an AxisHandle obtained by MC_Initialize or a
	CPU handle */
	public int axisHandle;
	/** vt (visual text) of the XML file name */
	public String fileName;

	/**
	 * The order is cpu, execute, axisHandle, then fileName last, and read decodes the same order.
	 * execute goes out as a boolean, not as an int.
	 */
	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(cpu);
		out.writeBool(execute);
		out.writeInt(axisHandle);
		out.writeString(fileName);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		cpu = in.readInt();
		execute = in.readBool();
		axisHandle = in.readInt();
		fileName = in.readString();
	}
}
