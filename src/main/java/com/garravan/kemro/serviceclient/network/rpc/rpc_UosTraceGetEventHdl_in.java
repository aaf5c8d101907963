/*
 * Serializes two ints, hdl and event, followed by the string name, and read restores them in the
 * same sequence.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosTraceGetEventHdl_in implements XDR {

    public int hdl;
    public int event;
    public String name;

    public void write(RPCOutputStream out) throws RPCException, IOException {
        out.writeInt(hdl);
        out.writeInt(event);
        // name goes last, after the fixed-width ints, and read depends on that position to find
        // where the string starts.
        out.writeString(name);
    }

    public void read(RPCInputStream in) throws RPCException, IOException {
        hdl = in.readInt();
        event = in.readInt();
        name = in.readString();
    }

}
