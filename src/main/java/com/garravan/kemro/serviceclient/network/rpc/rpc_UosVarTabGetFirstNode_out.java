/*
 * Encodes a reply of an int nodeHdl, a nested rpc_TUosVarNodeInfo record and a boolean retVal. The
 * nested record's own write and read place its fields inline between the two.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosVarTabGetFirstNode_out implements XDR {

    public int nodeHdl;
    public rpc_TUosVarNodeInfo info;
    public boolean retVal;

    public rpc_UosVarTabGetFirstNode_out() {
        // info is created here because read fills the existing object rather than replacing it,
        // and a null info would throw on the first read.
        info = new rpc_TUosVarNodeInfo();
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
