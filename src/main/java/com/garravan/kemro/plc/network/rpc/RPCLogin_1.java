package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Login of a user stored on the controller: name and password, then the three login flags in the
 * order of RPCTempLogin_1.
 */
public class RPCLogin_1 implements XDR
{
    public String name;
    public byte[] password;
    public boolean localLevel;
    public boolean writeAccess;
    public boolean override;

    public void write( RPCOutputStream stream )
        throws RPCException, IOException
    {
        stream.writeString( name );
        stream.writeBytes( password );
        stream.writeBool( localLevel );
        stream.writeBool( writeAccess );
        stream.writeBool( override );
    }

    public void read( RPCInputStream stream )
        throws RPCException, IOException
    {
        name = stream.readString();
        password = stream.readBytes();
        localLevel = stream.readBool();
        writeAccess = stream.readBool();
        override = stream.readBool();
    }
}
