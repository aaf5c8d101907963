package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

	/**
	 * Carries a single result code; ILOG_OK is 0 and the two failure codes are negative.
	 */
	public class RPCILogResult implements XDR {
	/*
			enum
	        {
	        ILOG_OUT_OF_MEMORY      = -2,
	        ILOG_INTERNAL_ERROR     = -1,
	        ILOG_OK                 = 0
	        }
	
	        typedef int RPCILogRes;
	*/

	public static final int     ILOG_OUT_OF_MEMORY = -2;
	public static final int     ILOG_INTERNAL_ERROR = -1;
	public static final int     ILOG_OK = 0;

	/** value */
	public  int value;

		public RPCILogResult() {
			super();
		}

		/**
         * default implementation of XDR write method.
         *
         * @param stream - specified RPCOutputStream        
         * @throws IOException can be thrown by RPCOutputStream
         * @throws RPCException can be thrown by RPCOutputStream
         * @see XDR#write(RPCOutputStream)
         */
		public void write(RPCOutputStream stream) throws RPCException, IOException {
			stream.writeInt(value);
		}

        /**
         * default implementation of XDR read method.
         *
         * @param stream - specified RPCInputStream 
         * @throws IOException can be thrown by RPCInputStream
         * @throws RPCException can be thrown by RPCInputStream
         * @see XDR#read(RPCInputStream)
         */
		public void read(RPCInputStream stream) throws RPCException, IOException {
			// Any int is accepted here; values other than the three constants pass through
			// unchanged, so callers should not assume one of them.
			value = stream.readInt();
		}

}
