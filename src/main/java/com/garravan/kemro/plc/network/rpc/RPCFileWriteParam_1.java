/*
 * Carries the arguments for a file write: a handle, a byte count, then the bytes. They are read
 * back in the same order, with the handle decoded into a new RPCFileHandle_1.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCFileWriteParam_1 implements XDR {
    public RPCFileHandle_1 fileHandle;

    /**
     * byteCount and data are sent as separate fields, and nothing here derives one from the other,
     * so the caller has to fill both.
     */
    public int byteCount;

    public byte data[];

    public void write(RPCOutputStream _os) throws RPCException, IOException {
        fileHandle.write(_os);
        _os.writeInt(byteCount);
        _os.writeBytes(data);
    }

    public void read(RPCInputStream _is) throws RPCException, IOException {
        fileHandle = new RPCFileHandle_1();
        fileHandle.read(_is);
        byteCount = _is.readInt();
        data = _is.readBytes();
    }

}
