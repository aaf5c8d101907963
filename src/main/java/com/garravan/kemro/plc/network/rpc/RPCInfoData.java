package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * What the server manager tells about a server it made: the kind of host it runs on (an
 * RPCHostType code) and a text naming it.
 */
public class RPCInfoData implements XDR {

    public int    HostType;
    public String Info;

    public RPCInfoData()
    {
        super();
    }

    public void write(RPCOutputStream out)
            throws RPCException, IOException
    {
        out.writeInt(HostType);
        out.writeString(Info);
    }

    public void read(RPCInputStream in)
            throws RPCException, IOException
    {
        HostType = in.readInt();
        Info     = in.readString();
    }
}
