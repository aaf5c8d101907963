package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Two ints on the wire, but in a different order from the field declarations.
 */
public class RPCResMngt_GetRet implements XDR 
{

    public int resHdl;
    public int retCode;
   
    /**
     * Constructs an object with default values.
     */
    public RPCResMngt_GetRet()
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
        // retCode is sent before resHdl; the peer decodes by position, so this order must stay as
        // it is.
        out.writeInt(retCode);
        out.writeInt(resHdl);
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
        // Read order matches write: retCode first, then resHdl.
        retCode = in.readInt();
        resHdl   = in.readInt();
    }

}
