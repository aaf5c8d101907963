/*
 * Encodes an int profile followed by a counted array of RPCPdpVar_1 entries, each written and read
 * in array order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RPCPdpVars_1 implements XDR
{
    public int           profile;

    public RPCPdpVar_1[] vars;

    public RPCPdpVars_1()
    {
    }
    
    public void write(RPCOutputStream out) 
            throws RPCException, IOException
    {
        // profile goes first, so read must take it before the count; swapping the two would
        // misread both values.
        out.writeInt(profile);
        
        out.writeInt(vars.length);
        for (int idx=0; idx<vars.length; idx++)
        {
            vars[idx].write(out);
        }
    }

    public void read(RPCInputStream in) 
            throws RPCException, IOException
    {
        profile = in.readInt();
        
        int count = in.readInt();
        // A negative count aborts with IOException. For example, a count of 2 reads two entries in
        // stream order, and a count of 0 gives an empty array.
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
