/*
 * Name and password pair: the name goes on the wire as an XDR string and the password as
 * variable-length opaque bytes, so the password is held as a byte[] rather than a String.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCUserPassword_1 implements XDR
{
    public String name; // string s
    public byte[] password; // variable length array of <opaques> P

    public void write( RPCOutputStream stream )
        throws RPCException, IOException
    {
        stream.writeString( name );
        stream.writeBytes( password );
    }

    public void read( RPCInputStream stream )
        throws RPCException, IOException
    {
        name = stream.readString();
        password = stream.readBytes();
    }
}
