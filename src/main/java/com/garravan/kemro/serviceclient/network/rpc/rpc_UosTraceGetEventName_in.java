/*
 * Carries three ints, hdl, event and bufSize, written in declaration order and read back in that
 * same order. Keeping write and read aligned field by field preserves the record layout the peer
 * expects.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosTraceGetEventName_in implements XDR {

    public int hdl;
    public int event;
    public int bufSize;

    public void write(RPCOutputStream out) throws RPCException, IOException {
        out.writeInt(hdl);
        out.writeInt(event);
        out.writeInt(bufSize);
    }

    public void read(RPCInputStream in) throws RPCException, IOException {
        hdl = in.readInt();
        event = in.readInt();
        bufSize = in.readInt();
    }

}
