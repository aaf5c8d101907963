/*
 * Wraps a task status code as one XDR int; RPCTaskInfo_1 carries the same codes in its plain
 * status field.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCTaskStatus implements XDR
{
    public static final int TASK_READY = 0x00;
    /**
     * The non-zero codes are distinct single bits, so each can be tested with (value & code) != 0;
     * TASK_READY is zero and matches only when value is compared with it directly.
     */
    public static final int TASK_SUSPEND = 0x01;
    public static final int TASK_PEND = 0x02;
    public static final int TASK_DELAY = 0x04;
    public static final int TASK_DEAD = 0x08;

    public int value; // signed integer i RPCTaskStatus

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
