/*
 * Carries one int that selects a server type, encoded as a single XDR int. The constants name
 * types 0 through 9, a count value and a separate none value of 99.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCServerType implements XDR {
public static final int eRPCServerMan = 0; 
public static final int eVariable = 1; 
public static final int eAlarmInfoLog = 2; 
public static final int eSystem = 3; 
public static final int eProcessData = 4; 
public static final int eUserMan = 5; 
public static final int eCatalog = 6; 
public static final int eTaskMon = 7; 
public static final int eMicrograph = 8; 
public static final int eReserved = 9; 
/**
 * One past eReserved, so it equals the number of types named 0 to 9.
 */
public static final int eLastServerType = 10; 
public static final int eNoneServer = 99; 

    public int value;

    public RPCServerType(){}

    public void write(RPCOutputStream _op) 
        throws RPCException, IOException
    {
         _op.writeInt(value);   
    }

    public void read(RPCInputStream _ip) 
        throws RPCException, IOException
    {
        this.value=_ip.readInt();
    }

}
