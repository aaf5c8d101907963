/*
 * Packs four ints, hdl, event, eventHdl and bufSize, into an XDR record. write emits them in
 * declaration order and read consumes them in that same order, so the sequence itself is the wire
 * format.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosTraceGetEventHdlInfo_in implements XDR {

    public int hdl;
    public int event;
    public int eventHdl;
    public int bufSize;

    public void write(RPCOutputStream out) throws RPCException, IOException {
        out.writeInt(hdl);
        out.writeInt(event);
        out.writeInt(eventHdl);
        out.writeInt(bufSize);
    }

    /**
     * Each read must stay aligned with its matching write, because swapping any two would shift
     * every later field into the wrong slot.
     */
    public void read(RPCInputStream in) throws RPCException, IOException {
        hdl = in.readInt();
        event = in.readInt();
        eventHdl = in.readInt();
        bufSize = in.readInt();
    }

}
