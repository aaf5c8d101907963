/*
 * Encodes an alarm declaration as six fields in fixed order: handle, alarm name, class, logging
 * flag, acknowledgement mode and a second string, propName.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSaDecl_1 implements XDR
{
    public int      fuHandle;
    public String   alarmName;
    public int      alarmClass;
    public boolean  logging;
    /**
     * ackMode is a plain int here rather than an RPCSaAckMode, so no wrapper object is involved
     * and it goes out as one int.
     */
    public int      ackMode;
    public String   propName;
    
    public RPCSaDecl_1()
    {
    }
    
    public void write(RPCOutputStream out) 
            throws RPCException, IOException 
    {
        out.writeInt(fuHandle);
        out.writeString(alarmName);
        out.writeInt(alarmClass);
        out.writeBool(logging);
        out.writeInt(ackMode);
        out.writeString(propName);
    }

    public void read(RPCInputStream in) 
            throws RPCException, IOException
    {
        // Every field is overwritten from the stream in the order write uses, so the two string
        // reads sit at positions two and six.
        fuHandle = in.readInt();
        alarmName = in.readString();
        alarmClass = in.readInt();
        logging = in.readBool();
        ackMode = in.readInt();
        propName = in.readString();
    }

}
