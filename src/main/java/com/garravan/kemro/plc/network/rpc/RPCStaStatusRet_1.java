/*
 * Status reply made of a boolean result, an RPCStaStatus and an int progress, encoded in that
 * order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCStaStatusRet_1 implements XDR {
    public boolean result;
    public RPCStaStatus status;
    public int progress;

    public RPCStaStatusRet_1(){}

    public void write(RPCOutputStream _op) 
        throws RPCException, IOException
    {
         _op.writeBool(result);   
        // status is nested as its own one-int object between the boolean and progress, and it must
        // be non-null for write.
        status .write(_op);
         _op.writeInt(progress);   
    }

    public void read(RPCInputStream _ip) 
        throws RPCException, IOException
    {
        this.result=_ip.readBool();
        this.status= new RPCStaStatus();
        status.read(_ip);
        this.progress=_ip.readInt();
    }

}
