package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * User log entry with a time, a format string, four 64-bit parameters and a second string.
 */
public class RPCILogUser0_1 implements XDR {

    /*

	struct rpc_ilog_user_0_1 {
   		hyper		time; // use if compile switch ILOG_USE_TIMESTAMP is not set
                       
     		string		formatStr<>;
     		hyper		param1;
     		hyper		param2;
     		hyper		param3;
     		hyper		param4;
     		string		formatParam<>;

	};
*/

	public long time;		//hyper   // use if compile switch ILOG_USE_TIMESTAMP is not set
	public String formatStr;	//string
	public long param1;            //hyper
	public long param2;            //hyper
	public long param3;            //hyper
	public long param4;            //hyper
	public String formatParam;	//string

    /* (non-Javadoc)
     * @see com.garravan.jrpc.rpc.XDR#write(com.garravan.jrpc.rpc.RPCOutputStream)
     */
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		//use if compile switch ILOG_USE_TIMESTAMP is not set
		stream.writeHyper(time);
		stream.writeString(formatStr);
		stream.writeHyper(param1);
		stream.writeHyper(param2);
		stream.writeHyper(param3);
		stream.writeHyper(param4);
		stream.writeString(formatParam);
	}

    /* (non-Javadoc)
     * @see com.garravan.jrpc.rpc.XDR#read(com.garravan.jrpc.rpc.RPCInputStream)
     */
	public void read(RPCInputStream stream) throws RPCException, IOException {
		// time is always read first, as write always sends it, so this class only lines up with a
		// peer that includes the time field; otherwise every later field shifts by eight bytes.
		time = stream.readHyper();
		formatStr = stream.readString();
		param1 = stream.readHyper();
		param2 = stream.readHyper();
		param3 = stream.readHyper();
		param4 = stream.readHyper();
		formatParam = stream.readString();
	}

}
