/*
 * Session-limit reply: six 32-bit ints, a result code followed by five maxima, read and written in
 * one fixed order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCUserConfigRet_1 implements XDR
{
    public int result; // signed integer i
    public int maxLocalWriteSessions; // signed integer i
    public int maxRemoteWriteSessions; // signed integer i
    public int maxSessions; // signed integer i
    /**
     * The last two fields have no type notes, but they are encoded exactly like the others, as
     * signed XDR ints.
     */
    public int maxLocalSessions;
    public int maxRemoteSessions;

    public void write( RPCOutputStream stream )
        throws RPCException, IOException
    {
        // This order must match read field for field; swapping two lines would shift every later
        // value by one int.
        stream.writeInt( result );
        stream.writeInt( maxLocalWriteSessions );
        stream.writeInt( maxRemoteWriteSessions );
        stream.writeInt( maxSessions );
        stream.writeInt( maxLocalSessions );
        stream.writeInt( maxRemoteSessions );
    }

    public void read( RPCInputStream stream )
        throws RPCException, IOException
    {
        result = stream.readInt();
        maxLocalWriteSessions = stream.readInt();
        maxRemoteWriteSessions = stream.readInt();
        maxSessions = stream.readInt();
        maxLocalSessions = stream.readInt();
        maxRemoteSessions = stream.readInt();
    }
}
