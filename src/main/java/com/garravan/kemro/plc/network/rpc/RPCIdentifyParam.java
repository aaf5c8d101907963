package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Tells the server manager who asks for servers: the kind of host (an RPCHostType code), the user,
 * the information that goes with the kind of server (user name, password, station or language)
 * and the station.
 */
public class RPCIdentifyParam implements XDR {

    public int HostType;
    public String UserName;
    public String Info;
    public String StationName;

    public RPCIdentifyParam()
    {
        super();
    }

    public void write(RPCOutputStream out)
            throws RPCException, IOException
    {
        out.writeInt(HostType);
        out.writeString(UserName);
        out.writeString(Info);
        out.writeString(StationName);
    }

    public void read(RPCInputStream in)
            throws RPCException, IOException
    {
        HostType    = in.readInt();
        UserName    = in.readString();
        Info        = in.readString();
        StationName = in.readString();
    }
}
