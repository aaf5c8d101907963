/*
 * Holds a log class tag as one int on the RPC stream, together with the named tag values that
 * RPCILogClassExt_1 switches on.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCILogClassType implements XDR {
    /**
     * Each tag is a distinct single bit: the values run 1, 2, 4 and so on up to 16777216, which is
     * 1 shifted left by 24. ILOG_UNKNOWN_TYPE sits apart at 268435456, which is bit 28.
     * RPCILogClassExt_1 compares with exact equality, so a value made by OR-ing two tags, for
     * example ILOG_ERROR_INFO | ILOG_ERROR_WARNING = 12, selects no payload there.
     */
    public static final int ILOG_SYSTEM_MESSAGE = 1;

    public static final int ILOG_PCB_OPERATION = 2;

    public static final int ILOG_ERROR_INFO = 4;

    public static final int ILOG_ERROR_WARNING = 8;

    public static final int ILOG_ERROR_ERROR = 16;

    public static final int ILOG_ERROR_CRITICAL = 32;

    public static final int ILOG_ERROR_FATAL = 64;

    public static final int ILOG_ALARM_CLASS1 = 128;

    public static final int ILOG_ALARM_CLASS2 = 256;

    public static final int ILOG_ALARM_CLASS3 = 512;

    public static final int ILOG_ALARM_CLASS4 = 1024;

    public static final int ILOG_ALARM_CLASS5 = 2048;

    public static final int ILOG_ALARM_CLASS6 = 4096;

    public static final int ILOG_ALARM_CLASS7 = 8192;

    public static final int ILOG_HMI_OPERATION = 16384;

    public static final int ILOG_FILE_OPERATION = 32768;

    public static final int ILOG_SPS_OPERATION = 65536;

    public static final int ILOG_ONLINE_OPERATION = 131072;

    public static final int ILOG_OPERATING_MODE_CHANGE = 262144;

    public static final int ILOG_USER_MANAGEMENT = 524288;

    public static final int ILOG_USER_MESSAGE = 1048576;

    public static final int ILOG_USER_0 = 2097152;

    public static final int ILOG_USER_1 = 4194304;

    public static final int ILOG_PDP_MESSAGE = 8388608;

    public static final int ILOG_TC_VAR_CHANGE_OP = 16777216;

    public static final int ILOG_UNKNOWN_TYPE = 268435456;

    /**
     * Not checked against the constants on read, so any int from the stream is accepted.
     */
    public int value;

    public void write(RPCOutputStream _os) throws RPCException, IOException {
        _os.writeInt(value);
    }

    public void read(RPCInputStream _is) throws RPCException, IOException {
        value = _is.readInt();
    }

}
