/*
 * Encodes two ints, cpu and then pos, followed by an RPCCatIoOperation, and decodes them back in
 * that same order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

@SuppressWarnings({"squid:ClassVariableVisibilityCheck","squid:S1104","squid:S1213"})
public class RPCCatPosIoOperation_1 implements XDR {
    public int cpu;
    public int pos;
    public RPCCatIoOperation ioOperation;
	    
    public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(cpu);
        out.writeInt(pos);
		ioOperation.write(out);    	
    }
    
    // Unlike write, which needs ioOperation to be non-null, read builds a new RPCCatIoOperation on
    // every call before decoding into it.
    public void read(RPCInputStream in) throws RPCException, IOException {
		cpu = in.readInt();
        pos = in.readInt();		
		ioOperation = new com.garravan.kemro.plc.network.rpc.RPCCatIoOperation();
		ioOperation.read(in);
    }
}
