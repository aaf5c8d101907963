/*
 * Carries an int, val, followed by a boolean, retVal. write and read handle them in the same
 * order, and the boolean is found only after the int.
 */
package com.garravan.kemro.serviceclient.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class rpc_UosVarTabGetEnumValue_out implements XDR {

    public int val;
    public boolean retVal;

    public void write(RPCOutputStream out) throws RPCException, IOException {
        out.writeInt(val);
        out.writeBool(retVal);
    }

    public void read(RPCInputStream in) throws RPCException, IOException {
        val = in.readInt();
        retVal = in.readBool();
    }

}
