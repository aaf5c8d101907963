/*
 * Serializes four ints, hdl, event, eventHdl and bufSize, in declaration order and reads them back
 * the same way. The field order is the wire layout the peer expects.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosTraceGetEventHdlName_in implements XDR {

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
     * The read order must track write step for step, because a single swap would hand every
     * following int to the wrong field.
     */
    public void read(RPCInputStream in) throws RPCException, IOException {
        hdl = in.readInt();
        event = in.readInt();
        eventHdl = in.readInt();
        bufSize = in.readInt();
    }

}
