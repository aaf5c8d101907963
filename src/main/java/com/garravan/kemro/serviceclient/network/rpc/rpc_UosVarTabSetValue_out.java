/*
 * Carries a single int, retVal, which write sends and read restores. That one field is the entire
 * reply layout.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosVarTabSetValue_out implements XDR {

    public int retVal;

    public void write(RPCOutputStream out) throws RPCException, IOException {
        out.writeInt(retVal);
    }

    public void read(RPCInputStream in) throws RPCException, IOException {
        retVal = in.readInt();
    }

}
