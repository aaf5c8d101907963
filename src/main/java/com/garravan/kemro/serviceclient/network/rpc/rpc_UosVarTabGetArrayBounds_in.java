/*
 * Serializes two ints, hdl then nodeHdl, and read restores them in the same order. Keeping that
 * order is what lets both ends agree on the request layout.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosVarTabGetArrayBounds_in implements XDR {

    public int hdl;
    public int nodeHdl;

    public void write(RPCOutputStream out) throws RPCException, IOException {
        out.writeInt(hdl);
        out.writeInt(nodeHdl);
    }

    public void read(RPCInputStream in) throws RPCException, IOException {
        hdl = in.readInt();
        nodeHdl = in.readInt();
    }

}
