/*
 * Carries a device description of two leading ints and thirteen strings, written and read in one
 * fixed sequence through the RPC streams. No field names go on the wire, so each value is known
 * only by its position, and read must assign the strings in exactly the order write emits them.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

public class RPCCatIoDevGenericData_1 implements XDR { 
    
    public int devInfoVersion;
    public int devInfoAccess;
    public String printNumber;
    public String functionVariant;
    public String serialNumber;
    public String orderNumber;
    public String hwRevision;
    public String deviceNumber;
    public String ibnTime;
    public String biosVersion1;
    public String biosVersion2;
    public String firmwareVersion1;
    public String firmwareVersion2;
    public String applFirmwareVersion1;
    public String applFirmwareVersion2;
            
    /**
     * Reordering, adding or removing any of these calls shifts every later string for the
     * receiver, which then stores values under the wrong fields with nothing in this class
     * detecting it.
     */
    public void write(RPCOutputStream os) throws RPCException,java.io.IOException {
        os.writeInt(devInfoVersion);
        os.writeInt(devInfoAccess);
        os.writeString(printNumber);
        os.writeString(functionVariant);
        os.writeString(serialNumber);
        os.writeString(orderNumber);
        os.writeString(hwRevision);
        os.writeString(deviceNumber);
        os.writeString(ibnTime);
        os.writeString(biosVersion1);
        os.writeString(biosVersion2);
        os.writeString(firmwareVersion1);
        os.writeString(firmwareVersion2);
        os.writeString(applFirmwareVersion1);
        os.writeString(applFirmwareVersion2);                                    
    }
	
    /**
     * The two ints come first and then the thirteen strings, matching write call for call.
     */
    public void read(RPCInputStream is) throws RPCException,java.io.IOException {
        devInfoVersion = is.readInt();
        devInfoAccess = is.readInt();
        printNumber = is.readString();
        functionVariant = is.readString();
        serialNumber = is.readString();
        orderNumber = is.readString();
        hwRevision = is.readString();
        deviceNumber = is.readString();
        ibnTime = is.readString();
        biosVersion1 = is.readString();
        biosVersion2 = is.readString();
        firmwareVersion1 = is.readString();
        firmwareVersion2 = is.readString();
        applFirmwareVersion1 = is.readString();
        applFirmwareVersion2 = is.readString();
    }
}
