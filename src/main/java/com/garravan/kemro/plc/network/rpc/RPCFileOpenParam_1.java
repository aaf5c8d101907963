/*
 * Carries the arguments for opening a file: a name, then an open mode. Both are written and read
 * in the same order so the two ends stay aligned.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCFileOpenParam_1 implements XDR {
    public String fileName;

    /**
     * Goes out through the same writeInt call as RPCFileOpenMode.value, so that class's FILE_
     * constants can be stored here directly.
     */
    public int openMode;

    public void write(RPCOutputStream _os) throws RPCException, IOException {
        _os.writeString(fileName);
        _os.writeInt(openMode);
    }

    public void read(RPCInputStream _is) throws RPCException, IOException {
        fileName = _is.readString();
        openMode = _is.readInt();
    }

}
