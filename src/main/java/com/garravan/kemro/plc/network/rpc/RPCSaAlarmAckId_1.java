/*
 * Identifies an alarm by a main id and four sub ids, each with a flag. All five ints are written
 * first and the four booleans after them; they are not interleaved.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSaAlarmAckId_1 implements XDR
{

    public int mainId;
    public int subId1;
    public int subId2;
    public int subId3;
    public int subId4;
    /**
     * Each subIdNUsed flag travels with its subId, but every subId value is sent whether or not
     * its flag is set.
     */
    public boolean subId1Used;
    public boolean subId2Used;
    public boolean subId3Used;
    public boolean subId4Used;
    
    public RPCSaAlarmAckId_1()
    {
    }
    
    public void write(RPCOutputStream out) 
            throws RPCException, IOException 
    {
        out.writeInt(mainId);
        out.writeInt(subId1);
        out.writeInt(subId2);
        out.writeInt(subId3);
        out.writeInt(subId4);
        out.writeBool(subId1Used);
        out.writeBool(subId2Used);
        out.writeBool(subId3Used);
        out.writeBool(subId4Used);
    }

    public void read(RPCInputStream in) 
            throws RPCException, IOException
    {
        mainId = in.readInt();
        subId1 = in.readInt();
        subId2 = in.readInt();
        subId3 = in.readInt();
        subId4 = in.readInt();
        // The booleans are read only after all five ints, matching write; reading them interleaved
        // would misalign the stream.
        subId1Used = in.readBool();
        subId2Used = in.readBool();
        subId3Used = in.readBool();
        subId4Used = in.readBool();
    }

}
