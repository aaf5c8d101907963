package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Reply of identify: whether the server manager accepts the client, and the id it gives it for
 * requestserver (RPCRequestParam.UserID).
 */
public class RPCIdentifyRC implements XDR {

    public boolean ReturnCode;
    public int     UserID;

    public RPCIdentifyRC()
    {
        super();
    }

    public void write(RPCOutputStream out)
            throws RPCException, IOException
    {
        out.writeBool(ReturnCode);
        out.writeInt(UserID);
    }

    public void read(RPCInputStream in)
            throws RPCException, IOException
    {
        ReturnCode = in.readBool();
        UserID     = in.readInt();
    }
}
