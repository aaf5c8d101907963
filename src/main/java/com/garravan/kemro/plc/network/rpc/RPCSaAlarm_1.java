/*
 * Encodes a full alarm record: identity ints, name, usage flags, two tagged parameters, class, a
 * 64-bit timestamp, logging flag, acknowledgement mode and state. read consumes the fields in
 * exactly the order write emits them. The two parameter objects are created once in the
 * constructor and refilled in place by every read.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSaAlarm_1 implements XDR
{
    public int mainId;
    public String name;
    public int subId1;
    public int subId2;
    public int subId3;
    public int subId4;
    public boolean subId1Used;
    public boolean subId2Used;
    public boolean subId3Used;
    public boolean subId4Used;
    public RPCSaAlarmParam_1 param1;
    public RPCSaAlarmParam_1 param2;
    public int alarmClass;
    public long timeStamp;
    public boolean logging;
    public int ackMode;
    public int state;
    
    public RPCSaAlarm_1()
    {
        // Both params must exist before read or write is called, since neither method creates
        // them.
        param1 = new RPCSaAlarmParam_1();
        param2 = new RPCSaAlarmParam_1();
    }
    
    public void write(RPCOutputStream out) 
            throws RPCException, IOException 
    {
        out.writeInt(mainId);
        out.writeString(name);
        out.writeInt(subId1);
        out.writeInt(subId2);
        out.writeInt(subId3);
        out.writeInt(subId4);
        out.writeBool(subId1Used);
        out.writeBool(subId2Used);
        out.writeBool(subId3Used);
        out.writeBool(subId4Used);
        param1.write(out);
        param2.write(out);
        out.writeInt(alarmClass);
        // timeStamp is a long and goes through the hyper methods; read must use the matching
        // readHyper to stay aligned with every field after it.
        out.writeHyper(timeStamp);
        out.writeBool(logging);
        out.writeInt(ackMode);
        out.writeInt(state);
    }

    public void read(RPCInputStream in) 
            throws RPCException, IOException
    {
        mainId = in.readInt();
        name = in.readString();
        subId1 = in.readInt();
        subId2 = in.readInt();
        subId3 = in.readInt();
        subId4 = in.readInt();
        subId1Used = in.readBool();
        subId2Used = in.readBool();
        subId3Used = in.readBool();
        subId4Used = in.readBool();
        // Because the existing param objects are reused, a parameter whose new tag has no case
        // keeps the value fields from its previous read.
        param1.read(in);
        param2.read(in);
        alarmClass = in.readInt();
        timeStamp = in.readHyper();
        logging = in.readBool();
        ackMode = in.readInt();
        state = in.readInt();
    }

}
