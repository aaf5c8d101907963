/*
 * Carries a byte array, val, followed by an int, retVal. read replaces val with the array taken
 * from the stream, so its length after read comes from the sender, and retVal is reached only
 * after it.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosVarTabGetValue_out implements XDR {

    public byte val[];
    public int val_count;
    public int retVal;

    public void write(RPCOutputStream out) throws RPCException, IOException {
        out.writeBytes(val);
        out.writeInt(retVal);
    }

    public void read(RPCInputStream in) throws RPCException, IOException {
        val = in.readBytes();
        retVal = in.readInt();
    }

}
