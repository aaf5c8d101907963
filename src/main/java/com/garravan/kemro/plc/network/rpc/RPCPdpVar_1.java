/*
 * Wraps a single RPCSvId_1 as an XDR value: write delegates to it, and read replaces it with a
 * newly constructed instance before decoding into it.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCPdpVar_1 implements XDR 
{

    public RPCSvId_1 var;

    public RPCPdpVar_1()
    {
    }
    
    public void write(RPCOutputStream out) 
            throws RPCException,
                   IOException 
    {
        // var must be assigned before writing, because this dereference throws
        // NullPointerException if it is null.
        var.write(out);
    }

    public void read(RPCInputStream in) 
            throws RPCException, 
                   IOException
    {
        var = new RPCSvId_1();
        var.read(in);
    }

}
