/*
 * Serializes three ints, hdl, scopeHdl and nodeHdl, with write and read walking them in the same
 * order. The request matches the first-node layout field for field.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosVarTabGetNextNode_in implements XDR {

    public int hdl;
    public int scopeHdl;
    public int nodeHdl;

    public void write(RPCOutputStream out) throws RPCException, IOException {
        out.writeInt(hdl);
        out.writeInt(scopeHdl);
        out.writeInt(nodeHdl);
    }

    public void read(RPCInputStream in) throws RPCException, IOException {
        hdl = in.readInt();
        scopeHdl = in.readInt();
        nodeHdl = in.readInt();
    }

}
