/*
 * Encodes two ints, lower and upper, then a boolean, retVal, and reads them back in that exact
 * order. retVal trails the bounds, so read reaches it only after both ints are consumed.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosVarTabGetArrayBounds_out implements XDR {

    public int lower;
    public int upper;
    public boolean retVal;

    public void write(RPCOutputStream out) throws RPCException, IOException {
        out.writeInt(lower);
        out.writeInt(upper);
        out.writeBool(retVal);
    }

    public void read(RPCInputStream in) throws RPCException, IOException {
        lower = in.readInt();
        upper = in.readInt();
        retVal = in.readBool();
    }

}
