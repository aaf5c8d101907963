package com.garravan.jrpc.rpc;

/**
 * A single XDR float as argument or result of a call.
 */
public class XDRFloat implements XDR {

    public float value;

    public XDRFloat() {
    }

    public void write(RPCOutputStream out) {
        out.writeFloat(value);
    }

    public void read(RPCInputStream in) throws RPCException {
        value = in.readFloat();
    }
}
