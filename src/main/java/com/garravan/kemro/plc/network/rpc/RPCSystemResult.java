/*
 * Single int status exchanged over XDR, with named codes for its values; write and read move value
 * as one int.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSystemResult implements XDR
{

    
	/**
	 * Known codes for value; read stores any other int it receives unchanged.
	 */
	public static final int SYSTEM_OUT_OF_MEMORY = -1;
	public static final int SYSTEM_OK = 0;
	public static final int SYSTEM_INVALID_PATH = 1;
	public static final int SYSTEM_FAILED = 2;

    
    public RPCSystemResult() {
    }

    public int value;
  

    


    public void write( RPCOutputStream stream ) throws RPCException, IOException
    {
        stream.writeInt(value);
    }

    public void read( RPCInputStream stream ) throws RPCException, IOException
    {
        value = stream.readInt(  );
    }


}
