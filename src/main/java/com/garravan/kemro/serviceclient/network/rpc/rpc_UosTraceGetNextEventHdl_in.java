/*
 * Packs four ints, hdl, event, scopeHdl and nodeHdl, writing and reading them in declaration
 * order. The request has the same shape as the first-event one.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosTraceGetNextEventHdl_in implements XDR {

    public int hdl;
    public int event;
    public int scopeHdl;
    public int nodeHdl;

    public void write(RPCOutputStream out) throws RPCException, IOException {
        out.writeInt(hdl);
        out.writeInt(event);
        out.writeInt(scopeHdl);
        out.writeInt(nodeHdl);
    }

    /**
     * The read sequence has to match write exactly, since any swap would shift every remaining int
     * into the wrong field.
     */
    public void read(RPCInputStream in) throws RPCException, IOException {
        hdl = in.readInt();
        event = in.readInt();
        scopeHdl = in.readInt();
        nodeHdl = in.readInt();
    }

}
