/*
 * Encodes one time value, a count of seconds held in a signed 32-bit int, as a single XDR int.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCShadowRtcTime_1 implements XDR {
    /**
     * Because it is an int, it cannot hold counts above Integer.MAX_VALUE.
     */
    public int secSince1970;

    public RPCShadowRtcTime_1(){}

    public void write(RPCOutputStream _op) 
        throws RPCException, IOException
    {
         _op.writeInt(secSince1970);   
    }

    public void read(RPCInputStream _ip) 
        throws RPCException, IOException
    {
        this.secSince1970=_ip.readInt();
    }

}
