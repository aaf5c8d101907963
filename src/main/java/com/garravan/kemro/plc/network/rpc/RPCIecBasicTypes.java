/*
 * Wraps the single int type tag that RPCIecValue writes before its payload. write and read move
 * just that int, and the named constants are the codes the tag is meant to hold.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * The type code of an RPCIecValue, sent as one XDR int. The numbering is that of the message
 * server (1 eIecBool to 29 eIecEnum, 30 eIecInvalid); the variable and process-data servers send
 * DINT values as 11, LINT as 14, REAL as 16 and LREAL as 17.
 */
public class RPCIecBasicTypes implements XDR {
    /**
     * The codes run without gaps from 1 to 30. Each code up to 29 matches one case label in
     * RPCIecValue's switches.
     */
    public static final int eIecBool = 1;
    public static final int eIecBoolFEdge = 2;
    public static final int eIecBoolREdge = 3;
    public static final int eIecByte = 4;
    public static final int eIecSint = 5;
    public static final int eIecUSint = 6;
    public static final int eIecWord = 7;
    public static final int eIecInt = 8;
    public static final int eIecUInt = 9;
    public static final int eIecDWord = 10;
    public static final int eIecDInt = 11;
    public static final int eIecUDInt = 12;
    public static final int eIecLWord = 13;
    public static final int eIecLInt = 14;
    public static final int eIecULInt = 15;
    public static final int eIecReal = 16;
    public static final int eIecLReal = 17;
    public static final int eIecTime = 18;
    public static final int eIecDate = 19;
    public static final int eIecTimeOfDay = 20;
    public static final int eIecDateAndTime = 21;
    public static final int eIecString = 22;
    public static final int eIecWString = 23;
    public static final int eIecReference = 24;
    public static final int eIecTaskRef = 25;
    public static final int eIecAlarmRef = 26;
    public static final int eIecEventRef = 27;
    public static final int eIecRefTo = 28;
    public static final int eIecEnum = 29;
    public static final int eIecInvalid = 30;

    /**
     * Defaults to 0, which matches no constant. An RPCIecValue written without setting a type
     * therefore sends only the tag 0.
     */
    public int value;

    public RPCIecBasicTypes(){}

    public void write(RPCOutputStream _op)
        throws RPCException, IOException
    {
         _op.writeInt(value);
    }

    public void read(RPCInputStream _ip)
        throws RPCException, IOException
    {
        // Any int is accepted here without checking it against the constants. RPCIecValue reads
        // nothing further for an unknown code.
        this.value=_ip.readInt();
    }
}
