/*
 * Wraps a single int result code of an alarm operation for XDR encoding. Named constants cover
 * negatives for errors, zero for success and positives for invalid input.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSaResult implements XDR {
public static final int ALARM_OUT_OF_MEMORY = -2; 
public static final int ALARM_INTERNAL_ERROR = -1; 
public static final int ALARM_OK = 0; 
public static final int ALARM_INVALID_ID = 1; 
public static final int ALARM_INVALID_NAME = 2; 

    /**
     * Written and read as one int. Nothing restricts it to the listed constants.
     */
    public int value;

    public RPCSaResult(){}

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
