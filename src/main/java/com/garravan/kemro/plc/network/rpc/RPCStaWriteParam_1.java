/*
 * Request record of two RPCString values, destination path then file name, each encoded by its own
 * write and read.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCStaWriteParam_1 implements XDR {
	public RPCString destPath;
	public RPCString fileName;
    public RPCStaWriteParam_1(){}

    public void write(RPCOutputStream _op) 
        throws RPCException, IOException
    {
    	// Both strings must be set before write. read creates fresh RPCString objects in the same
    	// order.
    	destPath .write(_op);
        fileName .write(_op);
    }

    public void read(RPCInputStream _ip) 
        throws RPCException, IOException
    {
        this.destPath= new RPCString();
        destPath.read(_ip);
        this.fileName= new RPCString();
        fileName.read(_ip);
    }

}
