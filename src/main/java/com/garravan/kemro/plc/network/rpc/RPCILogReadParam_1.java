package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Request parameters for reading log entries: a 64-bit start position, a count and a filter,
 * encoded in that order.
 */
public class RPCILogReadParam_1 implements XDR {
/*
	struct rpc_ilog_read_param_1
	{
		hyper 	start;
		int 	count;
		int		filter;
	};
	
*/
	/** Read logs from this point on (0 = first)  */
	public long start;                //: hyper start,

	/**   Number of logs to read (0 = no restriction) */
	public int	 count;               //: int count,

	/** Type of log info to retrieve  */
	public int   filter;

	public RPCILogReadParam_1() {
		super();
	}

	/**
	 * default implementation of XDR write method.
	 *
	 * @param stream - specified RPCOutputStream
	 * @throws IOException can be thrown by RPCOutputStream
	 * @throws RPCException can be thrown by RPCOutputStream
	 * @see com.garravan.jrpc.rpc.XDR#write(com.garravan.jrpc.rpc.RPCOutputStream)
	 */
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		// start is an XDR hyper, so it takes eight bytes on the wire while count and filter take
		// four each, 16 bytes in total.
		stream.writeHyper(start);
		stream.writeInt(count);
		stream.writeInt(filter);
	}

	/**
	 * default implementation of XDR read method.
	 *
	 * @param stream - specified RPCInputStream
	 * @throws IOException can be thrown by RPCInputStream
	 * @throws RPCException can be thrown by RPCInputStream
	 * @see com.garravan.jrpc.rpc.XDR#read(com.garravan.jrpc.rpc.RPCInputStream)
	 */
	public void read(RPCInputStream stream) throws RPCException, IOException {
		start = stream.readHyper();
		count = stream.readInt();
		filter = stream.readInt();
	}

}
