/*
 * Carries one byte array as its entire wire form. read replaces data with whatever readBytes
 * returns, and write sends data as it stands, so data must be set before writing.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCEcho implements XDR {
    public byte[] data;

    public void write(final RPCOutputStream outputstream) throws RPCException, IOException {
        outputstream.writeBytes(data);
    }

    public void read(final RPCInputStream rpcinputstream) throws RPCException, IOException {
        data = rpcinputstream.readBytes();
    }

}
