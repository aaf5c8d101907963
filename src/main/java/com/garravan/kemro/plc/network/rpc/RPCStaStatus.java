/*
 * Encodes a state as one int: -1 finished with error, 0 finished ok, 1 still writing.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCStaStatus implements XDR {
public static final int STA_FINISHED_ERROR = -1; 
public static final int STA_FINISHED_OK = 0; 
public static final int STA_WRITING = 1; 

    /**
     * The single field that write and read carry. It is not checked against the constants.
     */
    public int value;

    public RPCStaStatus(){}

    public void write(RPCOutputStream _op) 
        throws RPCException, IOException
    {
         _op.writeInt(value);   
    }

    public void read(RPCInputStream _ip) 
        throws RPCException, IOException
    {
        this.value=_ip.readInt();
    }

}
