/*
 * Encodes as a single int and nothing else. read overwrites id from the stream, and write sends it
 * unchanged, so a handle read from one reply can be passed back as is.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/*
 * Wrapper class for an int file handle. Used for RPC
 */
public class RPCFileHandle_1 implements XDR {
    public int id;

    public void write(final RPCOutputStream outputstream) throws RPCException, IOException {
        outputstream.writeInt(id);
    }

    public void read(final RPCInputStream rpcinputstream) throws RPCException, IOException {
        id = rpcinputstream.readInt();
    }

}
