/*
 * Pairs a login id int with a string, in that order on both sides. write hands name straight to
 * writeString, and read takes the name back from readString after the id.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * A user name sent on behalf of the user logged in with loginID.
 */
public class RPCIdString_1 implements XDR
{
    public int loginID;
    public String name;

    public void write( RPCOutputStream stream )
        throws RPCException, IOException
    {
        stream.writeInt( loginID );
        stream.writeString( name );
    }

    public void read( RPCInputStream stream )
        throws RPCException, IOException
    {
        loginID = stream.readInt();
        name = stream.readString();
    }
}
