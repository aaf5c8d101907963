/*
 * Encodes an int result followed by a counted array of RPCSaAlarm_1 records, in that order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RPCSaAlarmsRet_1 implements XDR
{
    public int result;
    public RPCSaAlarm_1[] alarms;

    public RPCSaAlarmsRet_1()
    {
    }
    
    public void write(RPCOutputStream out) 
            throws RPCException, IOException 
    {
        out.writeInt(result);
        
        // alarms must be non-null even when it is empty, because its length is always written.
        out.writeInt(alarms.length);
        for (int i=0; i<alarms.length; i++)
        {
            alarms[i].write(out);
        }
    }

    public void read(RPCInputStream in) 
            throws RPCException, IOException
    {
        result = in.readInt();
        
        int count = in.readInt();
        // A negative count throws IOException before any alarm is read. For example, a count of 3
        // takes three alarms from RpcSaAlarmPool, fills each one from the stream and keeps them in
        // arrival order.
        if (count < 0)
        {
            throw new IOException("invalid array length: " + count);
        }
        List<RPCSaAlarm_1> list = new ArrayList<RPCSaAlarm_1>();
        for (int i=0; i<count; i++)
        {
            RPCSaAlarm_1 alarm = RpcSaAlarmPool.getRpcSaAlarmObj();
            alarm.read(in);
            list.add(alarm);
        }
        alarms = list.toArray(new RPCSaAlarm_1[list.size()]);
    }
}
