/*
 * Wraps a system log action code as one int and sends or receives it on an RPC stream. The
 * constants name codes 0 through 12, but value is never checked against them: any int written is
 * sent and any int read is kept. RPCILogSysActionObj_1 reads this code first and uses it to choose
 * which payload follows.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogSysAction implements XDR {    
    /*
	enum eRpcILogSysAction
	{
		ILOG_SYS_START              = 0,
		ILOG_SYS_STOP               = 1,
		ILOG_SYS_TIME_CHANGE        = 2,
		ILOG_SYS_POWER_FAIL         = 3,
		ILOG_SYS_WATCHDOG_RESET     = 4,
		ILOG_SYS_FLASH_INSERT       = 5,
		ILOG_SYS_FLASH_REMOVE       = 6,
		ILOG_SYS_FLASH_DETECT       = 7,
		ILOG_SYS_ASSERTION          = 8,
		ILOG_SYS_EXCEPTION          = 9,
		ILOG_SYS_KNET_BUS_RESET     = 10,
		ILOG_SYS_SW_TIMEOUT         = 11,
		ILOG_SYS_OVERTEMP_HALT      = 12
	};

    typedef int eRpcILogSysAction;
    */

    public static final int ILOG_SYS_START              = 0;
    public static final int ILOG_SYS_STOP               = 1;
    public static final int ILOG_SYS_TIME_CHANGE        = 2;
    public static final int ILOG_SYS_POWER_FAIL         = 3;
    /**
     * ILOG_SYS_WATCHDOG_RESET has no payload case in RPCILogSysActionObj_1, so an entry with this
     * code carries the code alone.
     */
    public static final int ILOG_SYS_WATCHDOG_RESET     = 4;
    public static final int ILOG_SYS_FLASH_INSERT       = 5;
    public static final int ILOG_SYS_FLASH_REMOVE       = 6;
    public static final int ILOG_SYS_FLASH_DETECT       = 7;
    public static final int ILOG_SYS_ASSERTION          = 8;
    public static final int ILOG_SYS_EXCEPTION          = 9;
    public static final int ILOG_SYS_KNET_BUS_RESET     = 10;
    public static final int ILOG_SYS_SW_TIMEOUT         = 11;
    public static final int ILOG_SYS_OVERTEMP_HALT      = 12;

    /**
     * Holds one of the ILOG_SYS_* codes; an out-of-range number still round-trips, and a switch on
     * it then falls to a default branch with no payload.
     */
    public int value;

	/* (non-Javadoc)
	 * @see com.garravan.jrpc.rpc.XDR#write(com.garravan.jrpc.rpc.RPCOutputStream)
	 */
	public void write(RPCOutputStream stream) throws RPCException, IOException {
		stream.writeInt(value);
	}

	/* (non-Javadoc)
	 * @see com.garravan.jrpc.rpc.XDR#read(com.garravan.jrpc.rpc.RPCInputStream)
	 */	
	public void read(RPCInputStream stream) throws RPCException, IOException {
		value = stream.readInt();
	}
}
