/*
 * Moves a result int, then an XDR count, then that many RPCApplTask_1 records, each handled by its
 * own read or write. write takes the count from tasks.length, so tasks must be non-null even when
 * there are no tasks.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * The RPCTaskResult code, then the counted application tasks of the cpu.
 */
public class RPCApplTaskRet_1 implements XDR {
    public int result;
    public RPCApplTask_1[] tasks;

    public void write(RPCOutputStream stream) throws RPCException, IOException
    {
        stream.writeInt(result);
        stream.writeInt(tasks.length);
        for( int i = 0; i < tasks.length; i++  )
            tasks[i].write( stream );
    }

    public void read( RPCInputStream stream ) throws RPCException, IOException
    {
        result = stream.readInt();
        int count = stream.readInt();
        // A negative count is rejected with IOException before the array is allocated. A count of
        // 0 yields an empty array, not null.
        if( count < 0 )
            throw new IOException( "Invalid task count: " + count );
        tasks = new RPCApplTask_1[count];
        for( int i = 0; i < count; i++  )
        {
            tasks[i] = new RPCApplTask_1();
            tasks[i].read( stream );
        }
    }
}
