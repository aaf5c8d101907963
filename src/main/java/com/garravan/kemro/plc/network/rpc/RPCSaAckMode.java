/*
 * Wraps an int acknowledgement mode as an XDR value, written and read as a single int.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSaAckMode implements XDR
{
    public final static int ALARM_OPERATOR_ONLY    = 1;
    public final static int ALARM_OPERATOR_OPTIONAL= 2;
    public final static int ALARM_SPS_APPLICATION_ONLY = 3;
    /**
     * Expected to hold one of the constants above, but neither write nor read checks it, so any
     * int, such as 0, passes through unchanged.
     */
    public int value;
    
    public RPCSaAckMode()
    {
    }
    
    public void write(RPCOutputStream out) 
            throws RPCException, IOException 
    {
        out.writeInt(value);
    }

    public void read(RPCInputStream in) 
            throws RPCException, IOException
    {
        value = in.readInt();
    }
}
