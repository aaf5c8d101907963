/*
 * Encodes a message as a variable-length string, an int and a double, the layout shown in the
 * struct comment, and reads it back in the same order. The class keeps no other state; each read
 * overwrites all three fields.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogPdpMessage_1 implements XDR {
	/*
			struct rpc_ilog_pdp_message {
    		string			varname<>;		
     		int			id;			
     		double 			errorValue;		
		};

     */

    public String varname;    //string 
    public int id;             //int
    public double errorValue;    //double 

    /* (non-Javadoc)
     * @see com.garravan.jrpc.rpc.XDR#write(com.garravan.jrpc.rpc.RPCOutputStream)
     */
    public void write(RPCOutputStream stream) throws RPCException, IOException {
        // The name goes first as a length-prefixed XDR string, so its size varies; the int and
        // double follow at fixed sizes after it.
        stream.writeString(varname);
        stream.writeInt(id);
        stream.writeDouble(errorValue);
    }

    /* (non-Javadoc)
     * @see com.garravan.jrpc.rpc.XDR#read(com.garravan.jrpc.rpc.RPCInputStream)
     */
    public void read(RPCInputStream stream) throws RPCException, IOException {
        varname = stream.readString();
        id = stream.readInt();
        errorValue = stream.readDouble();
    }
}
