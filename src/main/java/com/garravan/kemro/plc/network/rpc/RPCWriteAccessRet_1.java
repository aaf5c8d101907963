/*
 * Write-access reply: a result code followed by local and remote session counts, three XDR ints in
 * this order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCWriteAccessRet_1 implements XDR
{
    public int result; // signed integer i
    public int localSessionCount; // signed integer i
    public int remoteSessionCount; // signed integer i

    public void write( RPCOutputStream stream )
        throws RPCException, IOException
    {
        // read expects the same three ints in this order; the counts are plain signed ints, like
        // those in RPCUserConfigRet_1, which holds the session maxima.
        stream.writeInt( result );
        stream.writeInt( localSessionCount );
        stream.writeInt( remoteSessionCount );
    }

    public void read( RPCInputStream stream )
        throws RPCException, IOException
    {
        result = stream.readInt();
        localSessionCount = stream.readInt();
        remoteSessionCount = stream.readInt();
    }
}
