package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Wire form of rpc_ilog_pcb_operation_1: cpuId, the action, the pcb name, ten unsigned ints and
 * two version strings, in exactly that order. read must take fields in the order write emits them,
 * or every later field shifts.
 */
public class RPCILogPcbOperation_1 implements XDR {
    /*
    struct rpc_ilog_pcb_operation_1
    {
        int                         iCpu;
        eRpcILogHwAction            eAction;
        char*                       szPcb;
        unsigned int                uiAddrSwitch;
        unsigned int                uiHwVersion;
        unsigned int                uiHwRevision;
        unsigned int                uiHwFuncVariant;
        unsigned int                uiHwPrintNumber;
        unsigned int                uiHwSerialNumber;
        unsigned int                uiHwOrderNumber;
        unsigned int                uiHwDeviceNumber;
        unsigned int                uiHwIbnTime;
        unsigned int                uiHwRunTime;
        char*                       szSwOldVersion;
        char*                       szSwNewVersion;
    };

    */

    /**
     * CPU id
     */
    public int cpuId; //: int,

    /**
     * This action is used for all operations (adjustment, configuration, DA restore, DA backup, inbetriebnahme,
     * run time).
     */
    public RPCILogHwAction action; //: eRpcILogHwAction,

    /**
     * Description of HW module at operation
     */
    public String pcbName; //: char* pcbName,

    /**
     * Address switch, zero if not used.)
     */
    public int pcbAddrSwitch; //: unsigned int pcbAddrSwitch,

    /**
     * versionnumber of HW; zero if versionnumber is unknown
     */
    public int hwVersion; //: unsigned int hwVersion,

    /**
     * revisionnumber of HW; zero if revisionnumber is unknown
     */
    public int hwRevision; //: unsigned int hwRevision,

    /**
     * versionnumber of function variant; zero if versionnumber is unknown (from inbetriebnahme, static data)
     */
    public int hwFunctionVariant; //: unsigned int hwFunctionvariant,

    /**
     * From inbetriebnahme, static data
     */
    public int hwPrintNumber; //: unsigned int hwPrintNumber,

    /**
     * From inbetriebnahme, static data
     */
    public int hwSerialNumber; //: unsigned int hwSerialNumber,

    /**
     * From inbetriebnahme, static data
     */
    public int hwOrderNumber; //: unsigned int hwOrderNumber,

    /**
     * From inbetriebnahme, static data
     */
    public int hwDeviceNumber; //: unsigned int hwDeviceNumber,

    /**
     * From inbetriebnahme, dynamic data (logged time of inbetriebnahme)
     */
    public int hwIbnTime; //: unsigned int hwIbnTime,

    /**
     * From logging SW, dynamic data
     */
    public int hwRunTime; //: unsigned int hwRunTime,

    /**
     * From logging SW, dynamic data
     */
    public String swOldVersion;


    /**
     * From logging SW, dynamic data
     */
    public String swNewVersion; //: char* swNewVersion

    public RPCILogPcbOperation_1() {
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
        stream.writeInt(cpuId);
        // action has no null check, so it must be assigned before write is called.
        action.write(stream);
        stream.writeString(pcbName);
        stream.writeInt(pcbAddrSwitch);
        // pcbAddrSwitch through hwRunTime are unsigned in C but held in a signed int; for example
        // 0xFFFFFFFF on the wire reads back as -1, and Integer.toUnsignedLong gives 4294967295.
        stream.writeInt(hwVersion);
        stream.writeInt(hwRevision);
        stream.writeInt(hwFunctionVariant);
        stream.writeInt(hwPrintNumber);
        stream.writeInt(hwSerialNumber);
        stream.writeInt(hwOrderNumber);
        stream.writeInt(hwDeviceNumber);
        stream.writeInt(hwIbnTime);
        stream.writeInt(hwRunTime);
        stream.writeString(swOldVersion);
        stream.writeString(swNewVersion);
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
        // cpuId comes first, ahead of the action, as in the struct; the extended variant has no
        // such field.
        this.cpuId = stream.readInt();
        // The action object is recreated on each read rather than reused.
        this.action = new RPCILogHwAction();
        action.read(stream);
        pcbName = stream.readString();
        pcbAddrSwitch = stream.readInt();
        hwVersion = stream.readInt();
        hwRevision = stream.readInt();
        hwFunctionVariant = stream.readInt();
        hwPrintNumber = stream.readInt();
        hwSerialNumber = stream.readInt();
        hwOrderNumber = stream.readInt();
        hwDeviceNumber = stream.readInt();
        hwIbnTime = stream.readInt();
        hwRunTime = stream.readInt();
        swOldVersion = stream.readString();
        swNewVersion = stream.readString();
    }

}
