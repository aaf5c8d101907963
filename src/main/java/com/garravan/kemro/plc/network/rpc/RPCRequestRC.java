/*
 * Encodes a boolean ReturnCode followed by an RPCServerDesc and an RPCInfoData. read constructs
 * new nested objects each time instead of reusing existing ones.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCRequestRC implements XDR {

    public boolean     ReturnCode;
    public RPCServerDesc ServerDesc;
    public RPCInfoData   InfoData;
   
    
    public RPCRequestRC()
    {
        super();
    }

    /*************************************************************************
     * 
     *   Method:      write
     * 
     *   Description: Writes the object to the stream.
     * 
     */
    public void write(RPCOutputStream out) 
            throws RPCException, IOException
    {
        // ServerDesc and InfoData must both be non-null before writing, since each is
        // dereferenced; the boolean comes first on the wire.
        out.writeBool(ReturnCode);
        ServerDesc.write(out);
        InfoData.write(out);
    }


    /*************************************************************************
     * 
     *   Method:      read
     * 
     *   Description: Reads the object from the stream.
     * 
     */
    public void read(RPCInputStream in) 
            throws RPCException, IOException
    {
        ReturnCode = in.readBool();
        // Because the instances are new, any reference to the previous ServerDesc or InfoData held
        // elsewhere is not changed by this read.
        ServerDesc = new RPCServerDesc();
        ServerDesc.read(in);
        InfoData   = new RPCInfoData();
        InfoData.read(in);
    }
   

}
