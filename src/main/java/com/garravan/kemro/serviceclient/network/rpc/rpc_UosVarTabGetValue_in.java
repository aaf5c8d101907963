/*
 * Packs an int hdl, a string name and two ints, val and maxSize, in declaration order. read
 * follows the same order, so the variable-length name must be consumed in full before val and
 * maxSize can be located.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosVarTabGetValue_in implements XDR {

    public int hdl;
    public String name;
    public int val;
    public int maxSize;

    public void write(RPCOutputStream out) throws RPCException, IOException {
        out.writeInt(hdl);
        out.writeString(name);
        out.writeInt(val);
        out.writeInt(maxSize);
    }

    public void read(RPCInputStream in) throws RPCException, IOException {
        hdl = in.readInt();
        name = in.readString();
        val = in.readInt();
        maxSize = in.readInt();
    }

}
