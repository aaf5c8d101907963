/*
 * Writes an int, hdl, then a string, name, and read restores them in that same order. With the
 * string last, the fixed-width int is always found first.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosVarTabGetVar_in implements XDR {

    public int hdl;
    public String name;

    public void write(RPCOutputStream out) throws RPCException, IOException {
        out.writeInt(hdl);
        out.writeString(name);
    }

    public void read(RPCInputStream in) throws RPCException, IOException {
        hdl = in.readInt();
        name = in.readString();
    }

}
