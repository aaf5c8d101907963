/*
 * Selects which of two password kinds is meant, read (0) or write (1), encoded as one XDR int.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSmcPwdType implements XDR {
public static final int eSmcPwdTypeRead = 0; 
public static final int eSmcPwdTypeWrite = 1; 

    /**
     * Only the two constants have names; any int is written and read unchanged.
     */
    public int value;

    public RPCSmcPwdType(){}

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
