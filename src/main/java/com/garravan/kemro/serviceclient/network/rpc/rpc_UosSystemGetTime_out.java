/*
 * Carries one 64-bit result, retVal, which write sends and read restores as an XDR hyper. The
 * single field is the whole reply layout, and the Java long's full signed range maps onto it
 * directly.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosSystemGetTime_out implements XDR {

    public long retVal;

    public void write(RPCOutputStream out) throws RPCException, IOException {
        out.writeHyper(retVal);
    }

    public void read(RPCInputStream in) throws RPCException, IOException {
        retVal = in.readHyper();
    }

}
