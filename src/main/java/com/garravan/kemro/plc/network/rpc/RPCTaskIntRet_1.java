/*
 * Two-int reply, a result code and then a value, in that order both ways; RPCTaskClient uses it
 * for the CPU usage and CPU count procedures.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCTaskIntRet_1 implements XDR
{
    public int result; // signed integer i RPCTaskResult
    public int value; // signed integer i

    public void write( RPCOutputStream stream )
        throws RPCException, IOException
    {
        stream.writeInt( result );
        stream.writeInt( value );
    }

    public void read( RPCInputStream stream )
        throws RPCException, IOException
    {
        result = stream.readInt();
        value = stream.readInt();
    }
}
