/*
 * Holds one 64-bit value, time, which write sends and read restores as an XDR hyper. It mirrors
 * the single-field layout of the get-time reply, so both ends agree on one hyper and nothing more.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosSystemSetTime_in implements XDR {

    public long time;

    public void write(RPCOutputStream out) throws RPCException, IOException {
        out.writeHyper(time);
    }

    public void read(RPCInputStream in) throws RPCException, IOException {
        time = in.readHyper();
    }

}
