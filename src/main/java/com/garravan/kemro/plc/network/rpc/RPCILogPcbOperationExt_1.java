package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Wire form of rpc_ilog_pcb_operation_ext_1. Fields are tied to the C struct by position, not by
 * name, so write and read must both keep the struct's order.
 */
public class RPCILogPcbOperationExt_1 implements XDR {
	/*
    struct rpc_ilog_pcb_operation_ext_1
    {
        eRpcILogHwAction            eAction;
        char*                       szPcb;
        unsigned int                uiAddrSwitch;
        char*                       szHwVersion;
        char*                       szFuncVersion;
        char*                       szNumBoard;
        char*                       szNumOrder;
        char*                       szTimeStart;
        char*                       szTimeRun;
    };
	 */

    /**
     * This action is used for all operations (adjustment, configuration, DA restore, DA backup, inbetriebnahme,
     * run time).
     */
    public RPCILogHwAction action; //: eRpcILogHwAction,

    /**
     * Description of HW module at operation
     */
    public String pcbName;//: char* pcbName,

    /**
     * Address switch, zero if not used.)
     */
    public int addr;//: unsigned int addr,

    /**
     * versionstring of HW; zero if versionstring is unknown
     */
    public String hwRevision;//: char* hwRevision,

    /**
     * versionstring of function variant; zero if versionstring is unknown
     * (from inbetriebnahme, static data)
     */
    public String functionVariant;

    /**
     * From inbetriebnahme, static data
     */
    public String printNumber;

    /**
     * From inbetriebnahme, static data
     */
    public String serialNumber;

    /**
     * From logging SW, dynamic data
     */
    public String oldFirmwareVersion;

    /**
     * From logging SW, dynamic data
     */
    public String newFirmwareVersion;//: char* newFirmwareVersion

    public RPCILogPcbOperationExt_1() {
        super();
    }

    /**
     * default implementation of XDR write method.
     *
     * @param stream - specified RPCOutputStream
     * @throws IOException  can be thrown by RPCOutputStream
     * @throws RPCException can be thrown by RPCOutputStream
     * @see XDR#write(RPCOutputStream)
     */
    public void write(RPCOutputStream stream) throws RPCException, IOException {
        // action is used without a null check, so it must be set before writing; the other fields
        // follow it in declaration order.
        action.write(stream);
        stream.writeString(pcbName);
        // The C field is unsigned, so a value above 2147483647 travels in the same 32 bits but
        // shows up here as a negative int.
        stream.writeInt(addr);
        stream.writeString(hwRevision);
        stream.writeString(functionVariant);
        stream.writeString(printNumber);
        stream.writeString(serialNumber);
        stream.writeString(oldFirmwareVersion);
        stream.writeString(newFirmwareVersion);
    }

    /**
     * default implementation of XDR read method.
     *
     * @param stream - specified RPCInputStream
     * @throws IOException  can be thrown by RPCInputStream
     * @throws RPCException can be thrown by RPCInputStream
     * @see XDR#read(RPCInputStream)
     */
    public void read(RPCInputStream stream) throws RPCException, IOException {
        // A fresh action object is created on every read, so nothing from an earlier decode
        // carries over into it.
        this.action = new RPCILogHwAction();
        action.read(stream);
        pcbName = stream.readString();
        addr = stream.readInt();
        hwRevision = stream.readString();
        functionVariant = stream.readString();
        printNumber = stream.readString();
        serialNumber = stream.readString();
        oldFirmwareVersion = stream.readString();
        newFirmwareVersion = stream.readString();
    }
}
