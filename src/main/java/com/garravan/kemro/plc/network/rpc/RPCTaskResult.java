/*
 * Wraps one integer status code, encoded as a single XDR int, which the two task reset calls in
 * RPCTaskClient return.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCTaskResult implements XDR
{
    /**
     * Negative codes are the two internal failures, zero is success, and positive codes are
     * refusals such as an invalid cpu.
     */
    public static final int TASK_OUT_OF_MEMORY = -2;
    public static final int TASK_INTERNAL_ERROR = -1;
    public static final int TASK_OK = 0;
    public static final int TASK_NOT_AVAILABLE = 1;
    public static final int TASK_INVALID_CPU = 2;

    public int value; // signed integer i RPCTaskResult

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
