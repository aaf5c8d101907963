/*
 * Writes two ints, hdl then nodeHdl, and reads them in the same order. That order is the whole
 * request layout, so changing it breaks agreement with the peer.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosVarTabGetEnumValue_in implements XDR {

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
