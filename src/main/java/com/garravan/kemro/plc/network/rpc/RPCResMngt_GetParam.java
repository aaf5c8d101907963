package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Request layout: the resource name string followed by secTimeout as an int.
 */
public class RPCResMngt_GetParam implements XDR 
{
    public RPCString resourceName; 
    public int       secTimeout;
   
    /**
     * Constructs an object with default values.
     */
    public RPCResMngt_GetParam()
    {
        //DO NOTHING
    }

    /*************************************************************************
     * 
     *   Method:      write
     * 
     *   Description: Writes the object to the stream.
     * 
     */
    public void write(RPCOutputStream out) 
            throws RPCException,
                   IOException 
    {
        // resourceName must be non-null; secTimeout follows it, so the name's encoded length
        // decides where the int starts.
        resourceName.write(out);
        out.writeInt(secTimeout);
    }


    /*************************************************************************
     * 
     *   Method:      read
     * 
     *   Description: Reads the object from the stream.
     * 
     */
    public void read(RPCInputStream in) 
            throws RPCException, 
                   IOException
    {
        // A new RPCString is created on each read; secTimeout is accepted as any int.
        resourceName = new RPCString();
        resourceName.read(in);
        secTimeout   = in.readInt();
    }

}
