package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Struct that contains the data of pos and its value.
 * 
 * method details:
 *  UINT32 (*setStructValues)(UINT32 cpu, INT32 pos, CAT_NodeValue value); 
 * 
 * structure details:
 * struct CAT_StructValue
 * {
 *      UINT32         cpu;
 *      INT32          pos;
 *      CAT_NodeValue  value; 
 * };
 * 
 */
public class RPCCatStructValue_1 implements XDR {

	public int cpu;
	public int pos;
	
	public RPCCatNodeValue_1 value;
	
	public RPCCatStructValue_1() {
		super();
	}

	/**
	 * Layout is cpu, pos, value; value must be set before write.
	 */
	public void write(RPCOutputStream outStream) throws RPCException, IOException {
		outStream.writeInt(cpu);
		outStream.writeInt(pos);
		
		value.write(outStream);
	}

	public void read(RPCInputStream inStream) throws RPCException, IOException {
		cpu = inStream.readInt();
		pos = inStream.readInt();
		
		// A new value object per read, so an instance handed out earlier is left unchanged.
		value = new RPCCatNodeValue_1();
		value.read(inStream);
	}
	

}
