package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatIoStateData_1 implements XDR {
	/** (wrapped) attached flags */
	public RPCCatIoStateFlags_1 ioStateBit;
	/** node type */
	public int nodeTyp;
	/** key data for addressing node entry */
	public String nodeKey;
	/** (local domain) configuration name */
	public String configName;
	/** unused: for future use */
	public int reserved1;
	/** unused: for future use */
	public int reserved2;
	/**
	 * ioStateBit must be set before writing, or a NullPointerException is thrown here. The flags
	 * precede nodeTyp and the two strings.
	 */
	public void write(RPCOutputStream out) throws RPCException, IOException {
		ioStateBit.write(out);
		out.writeInt(nodeTyp);
		out.writeString(nodeKey);
		out.writeString(configName);
		out.writeInt(reserved1);
		out.writeInt(reserved2);
	}

	/**
	 * A fresh flags object is allocated on every read, so a previously held ioStateBit instance is
	 * left unchanged.
	 */
	public void read(RPCInputStream in) throws RPCException, IOException {
		ioStateBit = new RPCCatIoStateFlags_1();
		ioStateBit.read(in);
		nodeTyp = in.readInt();
		nodeKey = in.readString();
		configName = in.readString();
		reserved1 = in.readInt();
		reserved2 = in.readInt();
	}
}
