/*
 * Encodes an int hdl, a string name, a byte array val and an int size, in that order. read walks
 * the same order, so the variable-length name and val must each be consumed before size is
 * reached.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosVarTabSetValue_in implements XDR {

    public int hdl;
    public String name;
    public byte val[];
    public int val_count;
    public int size;

    public void write(RPCOutputStream out) throws RPCException, IOException {
        out.writeInt(hdl);
        out.writeString(name);
        out.writeBytes(val);
        out.writeInt(size);
    }

    public void read(RPCInputStream in) throws RPCException, IOException {
        hdl = in.readInt();
        name = in.readString();
        val = in.readBytes();
        size = in.readInt();
    }

}
