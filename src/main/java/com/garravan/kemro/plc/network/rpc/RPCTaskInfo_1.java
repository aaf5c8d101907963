/*
 * Holds one task's record as an XDR structure: six 32-bit ints followed by a nested RPCString
 * name, written and read in the same fixed order so both sides stay aligned.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCTaskInfo_1 implements XDR
{
    public int priority; // signed integer i
    /**
     * Java int is signed, so runtimes above 2147483647 appear negative; Integer.toUnsignedLong
     * recovers them, and the two stack fields behave the same way.
     */
    public int runtime; // unsigned integer i
    public int stackSize; // unsigned integer i
    public int stackUsage; // unsigned integer i
    public int status; // signed integer i RPCTaskStatus
    public int cpu; // signed integer i
    public RPCString name;

    public void write( RPCOutputStream stream )
        throws RPCException, IOException
    {
        stream.writeInt( priority );
        stream.writeInt( runtime );
        stream.writeInt( stackSize );
        stream.writeInt( stackUsage );
        stream.writeInt( status );
        stream.writeInt( cpu );
        name.write( stream );
    }

    public void read( RPCInputStream stream )
        throws RPCException, IOException
    {
        priority = stream.readInt();
        runtime = stream.readInt();
        stackSize = stream.readInt();
        stackUsage = stream.readInt();
        status = stream.readInt();
        cpu = stream.readInt();
        // A fresh RPCString is made on each read, so name never keeps an earlier object; write
        // needs name to be non-null.
        name = new RPCString();
        name.read( stream );
    }
}
