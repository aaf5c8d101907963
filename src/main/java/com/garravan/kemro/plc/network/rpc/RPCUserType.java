/*
 * Wraps a user level code as one XDR int; RPCUser_1 stores these codes in its localLevel and
 * remoteLevel fields.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCUserType implements XDR
{
    /**
     * Codes start at 1, so a freshly created object, whose value is 0, matches none of them.
     */
    public static final int DEFAULT_USER = 1;
    public static final int SIMPLE_USER = 2;
    public static final int SERVICE_ENGINEER_USER = 3;
    public static final int ADMINISTRATOR_USER = 4;

    public int value; // signed integer i RPCUserType

    public void write( RPCOutputStream stream )
        throws RPCException, IOException
    {
        stream.writeInt( value );
    }

    public void read( RPCInputStream stream )
        throws RPCException, IOException
    {
        value = stream.readInt();
    }
}
