package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Parameter structure for the setSeekName method of the cat interface
 * 
 * method details:
 * UINT32 (*setSeekName)(UINT32 cpu, const char * name);
 * 
 */
public class RPCCatSeekNameParam_1 implements XDR {

	/**
	 * Carries a UINT32; values above 2^31-1 show up negative here.
	 */
	public int cpu;
	
	public RPCString name;
	
	public RPCCatSeekNameParam_1() {
	}

	public void write(RPCOutputStream outStream) throws RPCException, IOException {
		outStream.writeInt(cpu);
		// name must be set before write; read always replaces it with a new RPCString.
		name.write(outStream);
	}

	public void read(RPCInputStream inStream) throws RPCException, IOException {
		cpu = inStream.readInt();
		name = new RPCString();
		name.read(inStream);
	}
	
}
