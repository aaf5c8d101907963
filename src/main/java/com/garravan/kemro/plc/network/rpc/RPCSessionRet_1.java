/*
 * Reply holding an int result followed by one session, encoded in that order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSessionRet_1 implements XDR {
    public int result;
    public RPCSession_1 session;

    public RPCSessionRet_1(){}

    public void write(RPCOutputStream _op) 
        throws RPCException, IOException
    {
         _op.writeInt(result);   
        // session must be set before write is called, or this line throws NullPointerException.
        session .write(_op);
    }

    public void read(RPCInputStream _ip) 
        throws RPCException, IOException
    {
        this.result=_ip.readInt();
        // Each read builds a new RPCSession_1 rather than refilling the previous one.
        this.session= new RPCSession_1();
        session.read(_ip);
    }

}
