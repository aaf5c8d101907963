package com.garravan.jrpc.rpc;

/**
 * A single XDR double as argument or result of a call.
 */
public class XDRDouble implements XDR {

    public double value;

    public XDRDouble() {
    }

    public void write(RPCOutputStream out) {
        out.writeDouble(value);
    }

    public void read(RPCInputStream in) throws RPCException {
        value = in.readDouble();
    }
}
