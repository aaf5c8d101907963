/*
 * Wraps an int tag that RPCSaAlarmParam_1 uses to choose which value field follows it on the wire.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSaAlarmParamType implements XDR 
{
    public final static int SA_PARAM_INVALID    = 0;	
    public final static int SA_PARAM_INT        = 1;
    public final static int SA_PARAM_FLOAT      = 2;
    public final static int SA_PARAM_STRING     = 3;
    public final static int SA_PARAM_WSTRING    = 4;
    
    /**
     * Any int is written and read without a check; values outside 1 to 4, including
     * SA_PARAM_INVALID, make the owning parameter send no payload.
     */
    public int value;    

    public RPCSaAlarmParamType()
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
