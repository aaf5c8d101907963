/*
 * Encodes nodeHdl, then a nested rpc_TUosVarNodeInfo, then retVal. The nested record handles its
 * own encoding inline, so both ends must share its field layout.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosVarTabGetNextNode_out implements XDR {

    public int nodeHdl;
    public rpc_TUosVarNodeInfo info;
    public boolean retVal;

    public rpc_UosVarTabGetNextNode_out() {
        // info is pre-allocated because read fills the existing object in place, and a null info
        // would make that read fail.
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
