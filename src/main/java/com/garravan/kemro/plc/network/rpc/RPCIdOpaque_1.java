/*
 * Sends a login id as an XDR int followed by a byte array, read back in the same order. The bytes
 * go through writeBytes/readBytes as raw byte[], so no character conversion is applied to them.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * A new password (opaque bytes) for the user logged in with loginID.
 */
public class RPCIdOpaque_1 implements XDR
{
    public int loginID;
    public byte[] password;

    public void write( RPCOutputStream stream )
        throws RPCException, IOException
    {
        stream.writeInt( loginID );
        stream.writeBytes( password );
    }

    public void read( RPCInputStream stream )
        throws RPCException, IOException
    {
        loginID = stream.readInt();
        password = stream.readBytes();
    }
}
