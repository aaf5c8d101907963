/*
 * Temporary login request: a complete RPCUser_1 record followed by three XDR booleans, in this
 * order in both directions.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCTempLogin_1 implements XDR
{
    public RPCUser_1 user;
    public boolean localLevel; // boolean B
    public boolean writeAccess; // boolean B
    public boolean override; // boolean B

    public void write( RPCOutputStream stream )
        throws RPCException, IOException
    {
        // Written first because read expects the user record before the three flags; a null user
        // throws a NullPointerException before any flag is written.
        user.write( stream );
        stream.writeBool( localLevel );
        stream.writeBool( writeAccess );
        stream.writeBool( override );
    }

    public void read( RPCInputStream stream )
        throws RPCException, IOException
    {
        user = new RPCUser_1();
        user.read( stream );
        localLevel = stream.readBool();
        writeAccess = stream.readBool();
        override = stream.readBool();
    }
}
