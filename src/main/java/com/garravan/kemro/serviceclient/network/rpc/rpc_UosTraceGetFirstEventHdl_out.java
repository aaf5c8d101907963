/*
 * Encodes a reply made of an int nodeHdl, a nested rpc_TUosTraceNodeInfo record and a boolean
 * retVal. The middle part is delegated to the nested record's own write and read, so its fields
 * sit inline between the two.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosTraceGetFirstEventHdl_out implements XDR {

    public int nodeHdl;
    public rpc_TUosTraceNodeInfo info;
    public boolean retVal;

    public rpc_UosTraceGetFirstEventHdl_out() {
        // info is allocated up front because read fills the existing object in place, and without
        // it info.read would throw a NullPointerException.
        info = new rpc_TUosTraceNodeInfo();
    }

    public void write(RPCOutputStream out) throws RPCException, IOException {
        out.writeInt(nodeHdl);
        info.write(out);
        out.writeBool(retVal);
    }

    public void read(RPCInputStream in) throws RPCException, IOException {
        nodeHdl = in.readInt();
        info.read(in);
        retVal = in.readBool();
    }

}
