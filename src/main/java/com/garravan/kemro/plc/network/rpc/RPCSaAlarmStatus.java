package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Alarm state carried as a raw int; read does not check it against the three constants.
 */
public class RPCSaAlarmStatus implements XDR  
{
    public final static int ALARM_DEACTIVATED           = 1;
    public final static int ALARM_ACKED                 = 2;
    public final static int ALARM_ACTIVATED             = 3;
    public int value;
    
	public RPCSaAlarmStatus()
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
