/*
 * Wraps a unit-system code as one XDR int, the same code that RPCUserAttrs_1 keeps in its unit
 * field.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCUserUnit implements XDR
{
    /**
     * A new object's value is 0, which is neither of the two codes.
     */
    public static final int USER_UNIT_ISO = 1;
    public static final int USER_UNIT_IMP = 2;

    public int value; // signed integer i RPCUserUnit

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
