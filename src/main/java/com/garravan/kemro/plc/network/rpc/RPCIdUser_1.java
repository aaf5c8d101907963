/*
 * Sends the login id int ahead of a nested RPCUser_1 record. read creates a fresh RPCUser_1 after
 * the id and lets it consume its own fields, so the layout after the id is defined by RPCUser_1.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * A user record sent on behalf of the user logged in with loginID.
 */
public class RPCIdUser_1 implements XDR
{
    public int loginID;
    public RPCUser_1 user;

    public void write( RPCOutputStream stream )
        throws RPCException, IOException
    {
        stream.writeInt( loginID );
        user.write( stream );
    }

    public void read( RPCInputStream stream )
        throws RPCException, IOException
    {
        loginID = stream.readInt();
        user = new RPCUser_1();
        user.read( stream );
    }
}
