/*
 * Reply with an int result and a count-prefixed list of sessions, each encoded as an RPCSession_1
 * in array order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSessionsRet_1 implements XDR {
    public int result;
    public RPCSession_1[] sessions;

    public RPCSessionsRet_1(){}

    public void write(RPCOutputStream _op) 
        throws RPCException, IOException
    {
         _op.writeInt(result);   
         // The length goes first so that read can size the array. For two sessions the stream is
         // result, 2, session 0, session 1.
         _op.writeInt(sessions.length);   
        for(int i=0; i<sessions.length;i++) {
         sessions[i].write(_op);
        }
    }

    public void read(RPCInputStream _ip) 
        throws RPCException, IOException
    {
        this.result=_ip.readInt();
        // A count of 0 yields an empty array and reads nothing more. A negative count throws
        // NegativeArraySizeException.
        this.sessions= new RPCSession_1[_ip.readInt()];
        for(int i=0; i<this.sessions.length;i++)
        {
              this.sessions[i]= new RPCSession_1();
             this.sessions[i].read(_ip);
        }
    }

}
