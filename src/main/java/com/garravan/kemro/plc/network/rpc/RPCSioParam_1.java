/*
 * Parameter record of three ints, cpu, pos and bufferSize, encoded and decoded in that fixed
 * order.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSioParam_1 implements XDR {
    public int cpu;
    public int pos;
    public int bufferSize;

    public RPCSioParam_1(){}

    /**
     * read expects exactly this sequence, so the two methods must change together.
     */
    public void write(RPCOutputStream _op)
        throws RPCException, IOException
    {
         _op.writeInt(cpu);
         _op.writeInt(pos);
         _op.writeInt(bufferSize);
    }

    public void read(RPCInputStream _ip)
        throws RPCException, IOException
    {
        this.cpu=_ip.readInt();
        this.pos=_ip.readInt();
        this.bufferSize=_ip.readInt();
    }

}
