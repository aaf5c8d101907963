/*
 * Encodes a reply made of an RPCPdResult followed by a counted array of RPCPdpVar_1 entries. read
 * mirrors write field for field, so both methods must keep the same order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RPCPdpVarsRet_1 implements XDR 
{

    public RPCPdResult    result;
    public RPCPdpVar_1 [] vars;

    public RPCPdpVarsRet_1()
    {
    }

    public void write(RPCOutputStream out) 
            throws RPCException, IOException
    {
        result.write(out);
        
        // The element count comes before the entries so the reader knows how many to decode; a
        // null vars array throws NullPointerException here.
        out.writeInt(vars.length);
        for (int idx=0; idx<vars.length; idx++)
        {
            vars[idx].write(out);
        }
    }

    public void read(RPCInputStream in) 
            throws RPCException, IOException
    {
        result = new RPCPdResult();
        result.read(in);
        
        int count = in.readInt();
        // A negative count is rejected before any entry is read, and a count of 0 yields an empty
        // array rather than null.
        if (count < 0)
        {
            throw new IOException("invalid array length: " + count);
        }
        List<RPCPdpVar_1> list = new ArrayList<RPCPdpVar_1>();
        for (int idx=0; idx<count; idx++)
        {
            RPCPdpVar_1 var = new RPCPdpVar_1();
            var.read(in);
            list.add(var);
        }
        vars = list.toArray(new RPCPdpVar_1[list.size()]);
    }

}
