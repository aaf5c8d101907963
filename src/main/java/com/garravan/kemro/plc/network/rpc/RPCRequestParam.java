/*
 * Carries two ints, ServerType then UserID, encoded back to back with no header or count.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCRequestParam implements XDR {

    public int ServerType;
    public int UserID;
    
    public RPCRequestParam()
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
        // The receiver reads these by position, so ServerType must stay first; reordering these
        // writes without changing read would swap the two values.
        out.writeInt(ServerType);
        out.writeInt(UserID);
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
        // Both fields are overwritten in place, and neither value is range-checked.
        ServerType = in.readInt();
        UserID     = in.readInt();
    }

}
