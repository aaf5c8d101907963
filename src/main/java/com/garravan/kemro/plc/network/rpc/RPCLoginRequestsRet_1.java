/*
 * Wraps a result code and a count-prefixed array of login requests. Each element is encoded by
 * RPCLoginRequest_1 itself, so the records follow the count back to back with no separators
 * between them.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * The RPCUserResult code, then the counted login requests.
 */
public class RPCLoginRequestsRet_1 implements XDR
{
    public int result;
    public RPCLoginRequest_1[] requests;

    public void write( RPCOutputStream stream )
        throws RPCException, IOException
    {
        stream.writeInt( result );
        stream.writeInt( requests.length );
        for ( int i = 0; i < requests.length; i++ )
            requests[i].write( stream );
    }

    public void read( RPCInputStream stream )
        throws RPCException, IOException
    {
        result = stream.readInt();
        int length = stream.readInt();
        // Negative counts are rejected before allocation; a zero count gives an empty array, not
        // null.
        if ( length < 0 )
            throw new IOException( "negative array length: " + length );
        requests = new RPCLoginRequest_1[length];
        for ( int i = 0; i < length; i++ )
        {
            // Each slot gets a new object, and its read consumes exactly one request record.
            requests[i] = new RPCLoginRequest_1();
            requests[i].read( stream );
        }
    }
}
