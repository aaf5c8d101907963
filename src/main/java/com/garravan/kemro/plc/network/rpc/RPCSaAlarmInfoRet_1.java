/*
 * Pairs a pending int with one RPCSaAlarm_1, sent in that order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSaAlarmInfoRet_1 implements XDR
{
    public int pending;
    public RPCSaAlarm_1 alarm;

    public RPCSaAlarmInfoRet_1()
    {
    }
    
    public void write(RPCOutputStream out) 
            throws RPCException, IOException 
    {
        out.writeInt(pending);
        alarm.write(out);
    }

    public void read(RPCInputStream in) 
            throws RPCException, IOException
    {
        pending = in.readInt();
        // The alarm object comes from RpcSaAlarmPool instead of being constructed here. alarm must
        // also be set before write, which dereferences it.
        alarm = RpcSaAlarmPool.getRpcSaAlarmObj();
        alarm.read(in);
    }
}
