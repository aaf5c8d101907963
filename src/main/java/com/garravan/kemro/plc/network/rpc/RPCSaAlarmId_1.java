/*
 * Encodes an alarm identity as five consecutive ints, mainId followed by subId1 through subId4,
 * with no usage flags.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSaAlarmId_1 implements XDR
{

    public int mainId;
    public int subId1;
    public int subId2;
    public int subId3;
    public int subId4;
    
    public RPCSaAlarmId_1()
    {
    }
    
    public void write(RPCOutputStream out) 
            throws RPCException, IOException 
    {
        // The order here is the wire layout, and read consumes the same five ints in the same
        // order, so both methods must change together.
        out.writeInt(mainId);
        out.writeInt(subId1);
        out.writeInt(subId2);
        out.writeInt(subId3);
        out.writeInt(subId4);
    }

    public void read(RPCInputStream in) 
            throws RPCException, IOException
    {
        mainId = in.readInt();
        subId1 = in.readInt();
        subId2 = in.readInt();
        subId3 = in.readInt();
        subId4 = in.readInt();
    }

}
