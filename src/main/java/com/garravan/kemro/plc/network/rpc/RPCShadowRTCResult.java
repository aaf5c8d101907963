/*
 * Encodes a single int result code as one XDR int. Constants name two negative error codes,
 * success at zero and failure at one.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCShadowRTCResult implements XDR {
public static final int SHADOW_INTERNAL_ERROR = -2; 
public static final int SHADOW_OUT_OF_MEMORY = -1; 
public static final int SHADOW_OK = 0; 
public static final int SHADOW_FAILED = 1; 

    /**
     * Any int round-trips unchanged; the constants are not enforced.
     */
    public int value;

    public RPCShadowRTCResult(){}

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
