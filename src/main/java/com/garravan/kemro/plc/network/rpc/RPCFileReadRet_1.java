/*
 * Carries the reply to a file read: a status int followed by the returned bytes, written and read
 * in that order. `write` passes data straight to writeBytes, so data must hold the payload before
 * sending.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCFileReadRet_1 implements XDR {
    public int result;

    public byte data[];

    public void write(RPCOutputStream _os) throws RPCException, IOException {
        _os.writeInt(result);
        _os.writeBytes(data);
    }

    public void read(RPCInputStream _is) throws RPCException, IOException {
        result = _is.readInt();
        data = _is.readBytes();
    }

}
