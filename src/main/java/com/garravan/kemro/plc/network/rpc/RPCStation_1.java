/*
 * Identifies a station by an int addr and an isLocal flag, encoded as an int then a boolean.
 * RPCSession_1 embeds one of these.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCStation_1 implements XDR {
    public int addr;
    public boolean isLocal;

    public RPCStation_1(){}

    public void write(RPCOutputStream _op) 
        throws RPCException, IOException
    {
         // read takes the int before the boolean to match this order.
         _op.writeInt(addr);   
         _op.writeBool(isLocal);   
    }

    public void read(RPCInputStream _ip) 
        throws RPCException, IOException
    {
        this.addr=_ip.readInt();
        this.isLocal=_ip.readBool();
    }

}
