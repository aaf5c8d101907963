/*
 * Packs four ints, hdl, event, scopeHdl and nodeHdl, into one XDR record. write emits them in
 * declaration order and read takes them in the same order, so that sequence defines the request
 * layout.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosTraceGetFirstEventHdl_in implements XDR {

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
     * Every read mirrors a write in position, and reordering one would misassign all the ints that
     * follow it.
     */
    public void read(RPCInputStream in) throws RPCException, IOException {
        hdl = in.readInt();
        event = in.readInt();
        scopeHdl = in.readInt();
        nodeHdl = in.readInt();
    }

}
