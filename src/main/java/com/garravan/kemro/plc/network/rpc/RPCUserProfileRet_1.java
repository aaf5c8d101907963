/*
 * Profile reply: an int result code holding an RPCUserResult value, followed by a nested
 * RPCUserProfile_1.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCUserProfileRet_1 implements XDR
{
    public int rc; // signed integer i RPCUserResult
    public RPCUserProfile_1 profile;

    public void write( RPCOutputStream stream )
        throws RPCException, IOException
    {
        stream.writeInt( rc );
        profile.write( stream );
    }

    public void read( RPCInputStream stream )
        throws RPCException, IOException
    {
        rc = stream.readInt();
        // The profile is always decoded after rc, whatever rc holds, and each read makes a fresh
        // object.
        profile = new RPCUserProfile_1();
        profile.read( stream );
    }
}
