/*
 * Carries the arguments for a file read: a handle, then the number of bytes requested. `read`
 * builds a fresh RPCFileHandle_1 before decoding into it, while `write` needs fileHandle to be set
 * already.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCFileReadParam_1 implements XDR {
    public RPCFileHandle_1 fileHandle;

    public int byteCount;

    public void write(RPCOutputStream _os) throws RPCException, IOException {
        fileHandle.write(_os);
        _os.writeInt(byteCount);
    }

    public void read(RPCInputStream _is) throws RPCException, IOException {
        fileHandle = new RPCFileHandle_1();
        fileHandle.read(_is);
        byteCount = _is.readInt();
    }

}
