/*
 * Encodes the int outcome of a start request as one XDR int: -1 internal error, 0 started, 1
 * already started, 2 invalid destination path.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCStaResult implements XDR {
public static final int STA_INTERNAL_ERROR = -1; 
public static final int STA_START_OK = 0; 
public static final int STA_ALREADY_STARTED = 1; 
public static final int STA_INVALID_DEST_PATH = 2; 

    /**
     * Any int is carried; only these four values have names.
     */
    public int value;

    public RPCStaResult(){}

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
