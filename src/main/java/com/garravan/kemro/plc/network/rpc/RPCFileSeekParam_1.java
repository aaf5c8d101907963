/*
 * Carries the arguments for a file seek: a handle, a position and a whence value, in that wire
 * order. `read` makes a new RPCFileHandle_1 for the handle, and `write` needs fileHandle set.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCFileSeekParam_1 implements XDR {
    public RPCFileHandle_1 fileHandle;

    public int position;

    /**
     * Sent with the same writeInt call as RPCFileSeekWhence.value, so its FILE_SEEK_ constants fit
     * here.
     */
    public int whence;

    public void write(RPCOutputStream _os) throws RPCException, IOException {
        fileHandle.write(_os);
        _os.writeInt(position);
        _os.writeInt(whence);
    }

    public void read(RPCInputStream _is) throws RPCException, IOException {
        fileHandle = new RPCFileHandle_1();
        fileHandle.read(_is);
        position = _is.readInt();
        whence = _is.readInt();
    }

}
