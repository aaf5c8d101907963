/*
 * Reply made of a status int followed by an RPCFileHandle_1. read always creates a new handle
 * before decoding into it, and write requires handle to be non-null because it calls handle.write
 * directly.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCFileHandleRet_1 implements XDR {
    public int result;
    public RPCFileHandle_1 handle;

    public void write(final RPCOutputStream outputstream) throws RPCException, IOException {
        outputstream.writeInt(result);
        handle.write(outputstream);
    }

    public void read(final RPCInputStream rpcinputstream) throws RPCException, IOException {
        result = rpcinputstream.readInt();
        handle = new RPCFileHandle_1();
        handle.read(rpcinputstream);
    }

}
