/*
 * User account record: a name string, opaque password bytes, two level ints, a deletable flag and
 * a nested RPCUserAttrs_1, always in that order on the wire.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCUser_1 implements XDR
{
    public String name; // string s
    public byte[] password; // variable length array of <opaques> P
    public int localLevel; // signed integer i RPCUserType
    public int remoteLevel; // signed integer i RPCUserType
    public boolean deletable; // boolean B
    public RPCUserAttrs_1 attrs;

    public void write( RPCOutputStream stream )
        throws RPCException, IOException
    {
        stream.writeString( name );
        stream.writeBytes( password );
        stream.writeInt( localLevel );
        stream.writeInt( remoteLevel );
        stream.writeBool( deletable );
        // attrs comes last and must be non-null; its own count-prefixed array ends the record.
        attrs.write( stream );
    }

    public void read( RPCInputStream stream )
        throws RPCException, IOException
    {
        name = stream.readString();
        password = stream.readBytes();
        localLevel = stream.readInt();
        remoteLevel = stream.readInt();
        deletable = stream.readBool();
        // read makes a fresh attrs each time, so a reused RPCUser_1 never carries attributes from
        // an earlier decode.
        attrs = new RPCUserAttrs_1();
        attrs.read( stream );
    }
}
