/*
 * Sends a string, buf, then a boolean, retVal, and read restores them in that order. Because buf
 * has variable length, retVal is located only after buf has been decoded in full.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosTraceGetEventName_out implements XDR {

    public String buf;
    public boolean retVal;

    public void write(RPCOutputStream out) throws RPCException, IOException {
        out.writeString(buf);
        out.writeBool(retVal);
    }

    public void read(RPCInputStream in) throws RPCException, IOException {
        buf = in.readString();
        retVal = in.readBool();
    }

}
