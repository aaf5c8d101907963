/*
 * File entry encoded as an int size, an RPCString name, then a 64-bit hyper timestamp. read
 * allocates a new RPCString for the name each time, and write requires name to be non-null because
 * it calls name.write directly.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCFileInfo_1 implements XDR {
    public int size;
    public RPCString name;
    public long timeStamp;

    public void write(final RPCOutputStream outputstream) throws RPCException, IOException {
        outputstream.writeInt(size);
        name.write(outputstream);
        outputstream.writeHyper(timeStamp);
    }

    public void read(final RPCInputStream rpcinputstream) throws RPCException, IOException {
        size = rpcinputstream.readInt();
        name = new RPCString();
        name.read(rpcinputstream);
        timeStamp = rpcinputstream.readHyper();
    }

}
