/*
 * Single int status encoded as one XDR int, with named values -1 for not ok, 0 for ok and 1 for
 * eSmcStatusPac.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSmcStatus implements XDR {
public static final int eSmcStatusNotOk = -1; 
public static final int eSmcStatusOk = 0; 
public static final int eSmcStatusPac = 1; 

    /**
     * Values outside the three constants are still carried as they are.
     */
    public int value;

    public RPCSmcStatus(){}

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
