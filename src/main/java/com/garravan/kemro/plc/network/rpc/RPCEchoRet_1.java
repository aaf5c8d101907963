/*
 * Echo reply consisting of an int result code followed by a byte array. read and write use the
 * same order, so data written by one instance reads back into another with both fields matching.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCEchoRet_1 implements XDR {
    public int resCode;
    public byte[] data;

    public void write(final RPCOutputStream outputstream) throws RPCException, IOException {
        outputstream.writeInt(resCode);
        outputstream.writeBytes(data);
    }

    public void read(final RPCInputStream rpcinputstream) throws RPCException, IOException {
        resCode = rpcinputstream.readInt();
        data    = rpcinputstream.readBytes();
    }

}
