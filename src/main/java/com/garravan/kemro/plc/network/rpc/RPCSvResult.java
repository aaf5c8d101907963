/*
 * Wraps one int status code sent as a single XDR int, with named constants for the known codes.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvResult implements XDR
{
    /**
     * Constants run from -3 to 3 with SV_OK at 0; read accepts any int, not only these values.
     */
    public static final int SV_INCORRECT_PLAUS = -3;
    public static final int SV_OUT_OF_MEMORY = -2;
    public static final int SV_INTERNAL_ERROR = -1;
    public static final int SV_OK = 0;
    public static final int SV_INVALID_ID = 1;
    public static final int SV_INVALID_NAME = 2;
    public static final int SV_INVALID_VALUE = 3;
    public int value;
    
    @Override
    public void write(final RPCOutputStream outstream) throws RPCException, IOException {
        outstream.writeInt(this.value);
    }
    
    @Override
    public void read(final RPCInputStream instream) throws RPCException, IOException {
        this.value = instream.readInt();
    }
}
