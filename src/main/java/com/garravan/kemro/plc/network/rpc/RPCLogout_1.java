/*
 * Encodes a logout as the loginID int, followed directly by the nested user-attributes record
 * whose layout RPCUserAttrs_1 defines.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Logout that also stores the attributes of the user logged in with loginID.
 */
public class RPCLogout_1 implements XDR
{
    public int loginID;
    public RPCUserAttrs_1 attrs;

    public void write( RPCOutputStream stream )
        throws RPCException, IOException
    {
        stream.writeInt( loginID );
        attrs.write( stream );
    }

    public void read( RPCInputStream stream )
        throws RPCException, IOException
    {
        loginID = stream.readInt();
        // read creates a new attrs each time; for write, attrs must already be non-null.
        attrs = new RPCUserAttrs_1();
        attrs.read( stream );
    }
}
