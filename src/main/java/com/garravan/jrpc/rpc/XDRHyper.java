package com.garravan.jrpc.rpc;

/**
 * A single XDR hyper (64-bit integer) as argument or result of a call.
 */
public class XDRHyper implements XDR {

    public long value;

    public XDRHyper() {
    }

    public XDRHyper(long value) {
        this.value = value;
    }

    public void write(RPCOutputStream out) {
        out.writeHyper(value);
    }

    public void read(RPCInputStream in) throws RPCException {
        value = in.readHyper();
    }
}
