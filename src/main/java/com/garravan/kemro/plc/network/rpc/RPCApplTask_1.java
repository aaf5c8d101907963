/*
 * Serializes one task as a nested RPCTaskInfo_1 followed by five XDR ints, and read takes them
 * back in exactly that order. Because info is decoded first, where the five counters start depends
 * on how much RPCTaskInfo_1 reads.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * One application task: the common task entry, then its activation count and run times.
 */
public class RPCApplTask_1 implements XDR
{
    public RPCTaskInfo_1 info;
    public int activations;
    public int avgCodeRuntime;
    public int cycleTime;
    public int maxCodeRuntime;
    public int maxTaskRuntime;

    public void write( RPCOutputStream stream )
        throws RPCException, IOException
    {
        info.write( stream );
        stream.writeInt( activations );
        stream.writeInt( avgCodeRuntime );
        stream.writeInt( cycleTime );
        stream.writeInt( maxCodeRuntime );
        stream.writeInt( maxTaskRuntime );
    }

    public void read( RPCInputStream stream )
        throws RPCException, IOException
    {
        // info is replaced by a new instance on every read, so an info object obtained from an
        // earlier read is left unchanged.
        info = new RPCTaskInfo_1();
        info.read( stream );
        activations = stream.readInt();
        avgCodeRuntime = stream.readInt();
        cycleTime = stream.readInt();
        maxCodeRuntime = stream.readInt();
        maxTaskRuntime = stream.readInt();
    }
}
