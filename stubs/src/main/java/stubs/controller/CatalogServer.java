/*
 * Stand-in for the catalog (IO) server of the robot/machine controller (not rebuilt here): RPC
 * program 8989 version 1, the counterpart of com.garravan.kemro.plc.network.rpc.RPCCatalogClient.
 */
package stubs.controller;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.kemro.plc.catalog.KCatalogTypes;
import com.garravan.kemro.plc.fwu.SwVersionEntry;
import com.garravan.kemro.plc.network.rpc.RPCCat32BitData_1;
import com.garravan.kemro.plc.network.rpc.RPCCatDir;
import com.garravan.kemro.plc.network.rpc.RPCCatFilterTypesParam_1;
import com.garravan.kemro.plc.network.rpc.RPCCatFwuOperation_1;
import com.garravan.kemro.plc.network.rpc.RPCCatInfoRet_1;
import com.garravan.kemro.plc.network.rpc.RPCCatInfoTreeRet_1;
import com.garravan.kemro.plc.network.rpc.RPCCatInfo_1;
import com.garravan.kemro.plc.network.rpc.RPCCatInfosRet_1;
import com.garravan.kemro.plc.network.rpc.RPCCatIntRet_1;
import com.garravan.kemro.plc.network.rpc.RPCCatIoAnalogData_1;
import com.garravan.kemro.plc.network.rpc.RPCCatIoAsiDataExt_1;
import com.garravan.kemro.plc.network.rpc.RPCCatIoBusDataActiveCmds_1;
import com.garravan.kemro.plc.network.rpc.RPCCatIoBusDataCmd_1;
import com.garravan.kemro.plc.network.rpc.RPCCatIoCanDataExt_1;
import com.garravan.kemro.plc.network.rpc.RPCCatIoDevData_1;
import com.garravan.kemro.plc.network.rpc.RPCCatIoDevHwInfoExtData_1;
import com.garravan.kemro.plc.network.rpc.RPCCatIoDevSwInfoExtData_1;
import com.garravan.kemro.plc.network.rpc.RPCCatIoDigitalData_1;
import com.garravan.kemro.plc.network.rpc.RPCCatIoOperation;
import com.garravan.kemro.plc.network.rpc.RPCCatIoPbDpDataExt_1;
import com.garravan.kemro.plc.network.rpc.RPCCatIoPbDpSDataExt_1;
import com.garravan.kemro.plc.network.rpc.RPCCatIoSercosDataExt_1;
import com.garravan.kemro.plc.network.rpc.RPCCatIoSioData_1;
import com.garravan.kemro.plc.network.rpc.RPCCatNodeType;
import com.garravan.kemro.plc.network.rpc.RPCCatNodeValue_1;
import com.garravan.kemro.plc.network.rpc.RPCCatPosIoOperation_1;
import com.garravan.kemro.plc.network.rpc.RPCCatPosParam;
import com.garravan.kemro.plc.network.rpc.RPCCatPosReadParam;
import com.garravan.kemro.plc.network.rpc.RPCCatPosReadParams;
import com.garravan.kemro.plc.network.rpc.RPCCatPosRet_1;
import com.garravan.kemro.plc.network.rpc.RPCCatResult;
import com.garravan.kemro.plc.network.rpc.RPCCatSeekDirParam_1;
import com.garravan.kemro.plc.network.rpc.RPCCatSeekNameParam_1;
import com.garravan.kemro.plc.network.rpc.RPCCatStructValueRet_1;
import com.garravan.kemro.plc.network.rpc.RPCCatStructValueRets_1;
import com.garravan.kemro.plc.network.rpc.RPCCatStructValue_1;
import com.garravan.kemro.plc.network.rpc.RPCSioDataRet_1;
import com.garravan.kemro.plc.network.rpc.RPCSioParam_1;
import com.garravan.kemro.plc.network.rpc.RPCStringRet;

import com.garravan.jrpc.rpc.XDRInt;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The IO catalog of CPU 0: the root holds "IO" with one hardware node per IO module of the data
 * file (each with its name, deviceName and writeAccess nodes and its digital or analog channels),
 * the value nodes of the data file (e.g. System.firmwareVersion) and the count of the robot
 * control's kinematics (Application.RC.nrOfKinematics). A module's hardware
 * information and firmware versions of the data file are read as its variants 0x11 and 0x12,
 * 0x112, ...; a firmware update sets a module's firmware to the version of a reference node
 * (FwuRef.<module>.<key>.version in the data file). The values are read and
 * written as structs; a write of a digital or analog channel forces it (force action 1), unforces
 * it (0) or sets it once to the force value (2), and sets the value of an output. The serial
 * interfaces of the data file stand below the CPU module: each sends the values written to its
 * variable and counts them, the interface wired to it receives them, as bad characters when the
 * line settings differ; the serial monitor traces the characters of one interface. The field
 * buses of the data file stand below the CPU module too, each with the values of its kind; a bus
 * command written to a bus or a node above it switches the statistics of the buses below it on or
 * off (read as their active commands, variant 2) and resets their counters. Raw values,
 * mapping names, axes and drives are not held: their procedures are unavailable or answer an
 * invalid position.
 */
public class CatalogServer extends RpcProgram {

    public static final int CAT_PROG = 8989;

    /** Node types of the catalog, as KCatalogTypes holds them. */
    static final int DIR = 31;
    static final int CAT_BOOL = 60;
    static final int CAT_SINT32 = 61;
    static final int CAT_SINT64 = 62;
    static final int CAT_FLOAT = 63;
    static final int CAT_STRING = 64;
    static final int IO_DIGITAL_IN = 100;
    static final int IO_DIGITAL_OUT = 101;
    static final int IO_ANALOG_IN = 102;
    static final int IO_ANALOG_OUT = 103;
    static final int IO_SINT32_IN = 117;
    static final int IO_SIO = 202;
    static final int IO_CAN = 203;
    static final int IO_ASI = 205;
    static final int IO_PBDP_MASTER = 206;
    static final int IO_SERCOS = 208;
    static final int IO_PBDP_SLAVE = 209;
    static final int IO_GENERIC_HW = 498;

    /** States of a traced character, as the serial monitor reads them */
    static final int STATE_TRANSMIT = 0x01;
    static final int STATE_BUFFER_OVERFLOW = 0x02;
    static final int STATE_FRAMING_ERROR = 0x04;

    /** Bits of a bus command, as KCatBusDataCmdObj writes them */
    static final int CMD_STATISTICS = 0x0002;
    static final int CMD_RESET_STATISTICS = 0x0004;

    private ControllerData m_data;
    /** Node by position; the root is at 0 */
    private Vector m_nodes = new Vector();
    /** Serial interface by name */
    private Hashtable m_sios = new Hashtable();
    /** The interface the serial monitor traces, or null */
    private Sio m_monitored;
    /** Traced characters not yet fetched: character | state << 8 | ms since the one before << 16 */
    private Vector m_trace = new Vector();
    private int m_traceSize;
    private long m_lastChar;

    /**
     * A serial interface: its node, the variable whose written values it sends (the change stamp
     * of the last value sent) and the name of the interface its line is wired to.
     */
    static class Sio {
        Node node;
        String variable;
        String peer;
        long stamp;
    }

    /**
     * A node of the catalog: its value is null for a directory.
     */
    static class Node {
        String name;
        int type;
        int pos;
        Node parent;
        Vector children = new Vector();
        RPCCatNodeValue_1 value;
        /** of a hardware node: its hardware information, or null, and firmware versions */
        String[] device;
        Vector firmware;
        /** of a bus: its active commands (CMD_STATISTICS) */
        int busActive;

        String getPath() {
            return parent == null || parent.parent == null ? name : parent.getPath() + "." + name;
        }
    }

    public CatalogServer(ControllerData data) {
        super(CAT_PROG, 1);
        m_data = data;
        Node root = add(null, "", DIR, null);
        Node io = add(root, "IO", DIR, null);
        Vector modules = data.getIoModules();
        Node cpu = io;
        for (int i = 0; i < modules.size(); i++) {
            String[] module = (String[]) modules.elementAt(i);
            Node node = addModule(io, i, module[0].toUpperCase(), module[1], Integer.parseInt(module[2]));
            if (cpu == io && module[0].equalsIgnoreCase("CPU"))
                cpu = node;
        }
        Vector sios = data.getSios();
        for (int i = 0; i < sios.size(); i++)
            addSio(cpu, (String[]) sios.elementAt(i));
        Vector buses = data.getBuses();
        for (int i = 0; i < buses.size(); i++)
            addBus(cpu, (String[]) buses.elementAt(i));
        Vector values = data.getCatalogValues();
        for (int i = 0; i < values.size(); i++) {
            String[] value = (String[]) values.elementAt(i);
            addValue(root, value[0], value[1].toUpperCase(), value[2]);
        }
        // the robot control counts its kinematics, the data file's MC.KINEMATIC:<n> from 0 on
        int kinematics = 0;
        for (Node mc = child(root, "MC"); mc != null && child(mc, "KINEMATIC:" + kinematics) != null;)
            kinematics++;
        addValue(root, "Application.RC.nrOfKinematics", "DINT", "" + kinematics);
    }

    private Node add(Node parent, String name, int type, RPCCatNodeValue_1 value) {
        Node node = new Node();
        node.name = name;
        node.type = type;
        node.pos = m_nodes.size();
        node.parent = parent;
        node.value = value;
        m_nodes.addElement(node);
        if (parent != null)
            parent.children.addElement(node);
        return node;
    }

    private Node addModule(Node io, int slot, String kind, String name, int channels) {
        RPCCatNodeValue_1 dev = value(RPCCatNodeType.CAT_IoDevData);
        dev.ioDevData = new RPCCatIoDevData_1();
        dev.ioDevData.addr = slot;
        dev.ioDevData.detected = 1;
        dev.ioDevData.active = 1;
        dev.ioDevData.reserved = new int[2];
        Node module = add(io, name, IO_GENERIC_HW, dev);
        module.device = m_data.getDevice(name);
        module.firmware = m_data.getFirmware(name);
        add(module, "name", CAT_STRING, string(kind + " module " + name));
        add(module, "deviceName", CAT_STRING, string(name));
        RPCCatNodeValue_1 access = value(RPCCatNodeType.CAT_SINT32_Type);
        access.int32Value = 1;
        add(module, "writeAccess", CAT_SINT32, access);
        int type = kind.equals("DI") ? IO_DIGITAL_IN : kind.equals("DO") ? IO_DIGITAL_OUT
            : kind.equals("AI") ? IO_ANALOG_IN : kind.equals("AO") ? IO_ANALOG_OUT : kind.equals("INT") ? IO_SINT32_IN : 0;
        for (int i = 0; type != 0 && i < channels; i++) {
            RPCCatNodeValue_1 v;
            if (type == IO_DIGITAL_IN || type == IO_DIGITAL_OUT) {
                v = value(RPCCatNodeType.CAT_IoDigitalData);
                v.ioDigData = new RPCCatIoDigitalData_1();
            } else if (type == IO_SINT32_IN) {
                v = value(RPCCatNodeType.CAT_IoSINT32InData);
                v.ioSINT32InData = new RPCCat32BitData_1();
            } else {
                v = value(RPCCatNodeType.CAT_IoAnalogData);
                v.ioAnaData = new RPCCatIoAnalogData_1();
            }
            add(module, kind + i, type, v);
        }
        return module;
    }

    private void addSio(Node parent, String[] settings) {
        RPCCatNodeValue_1 v = value(RPCCatNodeType.CAT_IoSioData);
        v.ioSioData = new RPCCatIoSioData_1();
        v.ioSioData.sendBaudRate = Integer.parseInt(settings[1]);
        v.ioSioData.recvBaudRate = v.ioSioData.sendBaudRate;
        v.ioSioData.dataBits = Integer.parseInt(settings[2]);
        v.ioSioData.stopBits = Integer.parseInt(settings[3]);
        v.ioSioData.parity = Integer.parseInt(settings[4]);
        Sio sio = new Sio();
        sio.node = add(parent, settings[0], IO_SIO, v);
        sio.variable = settings[5];
        sio.peer = settings[6];
        Variable variable = m_data.getVariable(sio.variable);
        sio.stamp = variable == null ? 0 : variable.getChangeStamp();
        m_sios.put(settings[0], sio);
    }

    /**
     * Adds a field bus with its name node: the values of its kind, separated by commas, are for CAN
     * baud rate, bus state, messages sent, received and filtered, bad messages sent and received,
     * tx and rx error level; for ASI the states of the detected slaves; for PBDPM baud rate, bus
     * state and sent frame errors; for PBDPS baud rate and bus state; for SERCOS baud rate, cycle
     * time and bus phase.
     */
    private void addBus(Node parent, String[] bus) {
        String[] text = bus[2].split(",");
        float[] v = new float[text.length];
        for (int i = 0; i < v.length; i++)
            v[i] = Float.parseFloat(text[i].trim());
        RPCCatNodeValue_1 value;
        int type;
        if (bus[0].equalsIgnoreCase("CAN")) {
            type = IO_CAN;
            value = value(RPCCatNodeType.CAT_IoCanDataExt);
            RPCCatIoCanDataExt_1 can = value.ioCanDataExt = new RPCCatIoCanDataExt_1();
            can.baudRate = (int) v[0];
            can.busStatus = (int) v[1];
            can.msgSendCnt = (int) v[2];
            can.msgRecvCnt = (int) v[3];
            can.msgFilterCnt = (int) v[4];
            can.badSendCnt = (int) v[5];
            can.badRecvCnt = (int) v[6];
            can.txErrorLevel = (int) v[7];
            can.rxErrorLevel = (int) v[8];
        } else if (bus[0].equalsIgnoreCase("ASI")) {
            type = IO_ASI;
            value = value(RPCCatNodeType.CAT_IoAsiDataExt);
            value.ioAsiDataExt = new RPCCatIoAsiDataExt_1();
            value.ioAsiDataExt.slaveState = new byte[64];
            value.ioAsiDataExt.nrDetectedSlaves = v.length;
            for (int i = 0; i < v.length; i++)
                value.ioAsiDataExt.slaveState[i] = (byte) v[i];
        } else if (bus[0].equalsIgnoreCase("PBDPM")) {
            type = IO_PBDP_MASTER;
            value = value(RPCCatNodeType.CAT_IoPbDpDataExt);
            value.ioPbDpDataExt = new RPCCatIoPbDpDataExt_1();
            value.ioPbDpDataExt.baudrate = v[0];
            value.ioPbDpDataExt.busState = (int) v[1];
            value.ioPbDpDataExt.sentFrameErrCnt = (int) v[2];
            value.ioPbDpDataExt.stationDiagReported = new boolean[128];
            value.ioPbDpDataExt.stationDataTransfer = new boolean[128];
        } else if (bus[0].equalsIgnoreCase("PBDPS")) {
            type = IO_PBDP_SLAVE;
            value = value(RPCCatNodeType.CAT_IoPbDpSDataExt);
            value.ioPbDpSDataExt = new RPCCatIoPbDpSDataExt_1();
            value.ioPbDpSDataExt.baudrate = v[0];
            value.ioPbDpSDataExt.busState = (int) v[1];
        } else {
            type = IO_SERCOS;
            value = value(RPCCatNodeType.CAT_IoSercosDataExt);
            value.ioSercosDataExt = new RPCCatIoSercosDataExt_1();
            value.ioSercosDataExt.baudrate = v[0];
            value.ioSercosDataExt.cycleTime = v[1];
            value.ioSercosDataExt.busPhase = (int) v[2];
        }
        Node node = add(parent, bus[1], type, value);
        add(node, "name", CAT_STRING, string(bus[0].toUpperCase() + " bus " + bus[1]));
    }

    /**
     * Sends the values written to the interfaces' variables since the last look: the sender counts
     * their characters as sent, the interface wired to it as received, and as bad ones too when
     * the line settings of the two differ; the monitored interface traces them.
     */
    private synchronized void sendWritten() {
        Vector written = new Vector();
        for (Enumeration e = m_sios.elements(); e.hasMoreElements();) {
            Sio sio = (Sio) e.nextElement();
            Variable variable = m_data.getVariable(sio.variable);
            if (variable != null && !variable.isBranch() && variable.getChangeStamp() != sio.stamp)
                written.addElement(sio);
        }
        // in the order of the writes
        Collections.sort(written, new Comparator() {
            public int compare(Object a, Object b) {
                return Long.compare(m_data.getVariable(((Sio) a).variable).getChangeStamp(),
                    m_data.getVariable(((Sio) b).variable).getChangeStamp());
            }
        });
        for (int w = 0; w < written.size(); w++) {
            Sio sio = (Sio) written.elementAt(w);
            Variable variable = m_data.getVariable(sio.variable);
            sio.stamp = variable.getChangeStamp();
            byte[] chars = Variable.format(variable.getValue()).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
            Sio peer = (Sio) m_sios.get(sio.peer);
            RPCCatIoSioData_1 from = sio.node.value.ioSioData;
            RPCCatIoSioData_1 to = peer == null ? null : peer.node.value.ioSioData;
            boolean bad = to != null && (to.recvBaudRate != from.sendBaudRate || to.dataBits != from.dataBits
                || to.stopBits != from.stopBits || to.parity != from.parity);
            synchronized (sio.node) {
                from.charSentCnt += chars.length;
            }
            if (to != null) {
                synchronized (peer.node) {
                    to.charRecvCnt += chars.length;
                    to.badRecvCnt += bad ? chars.length : 0;
                }
            }
            for (int i = 0; i < chars.length; i++) {
                trace(sio, chars[i], STATE_TRANSMIT);
                trace(peer, chars[i], bad ? STATE_FRAMING_ERROR : 0);
            }
        }
    }

    /**
     * Adds the character to the trace when the interface is the monitored one; a full trace marks
     * its last character with a buffer overflow.
     */
    private void trace(Sio sio, byte c, int state) {
        if (sio == null || sio != m_monitored)
            return;
        long now = Math.max(System.currentTimeMillis(), m_lastChar + 10000L / Math.max(1, sio.node.value.ioSioData.sendBaudRate));
        int gap = m_lastChar == 0 ? 0 : (int) Math.min(Short.MAX_VALUE, now - m_lastChar);
        m_lastChar = now;
        if (m_trace.size() < m_traceSize)
            m_trace.addElement(new Integer((c & 0xFF) | state << 8 | gap << 16));
        else if (!m_trace.isEmpty())
            m_trace.setElementAt(new Integer(((Integer) m_trace.lastElement()).intValue() | STATE_BUFFER_OVERFLOW << 8),
                m_trace.size() - 1);
    }

    /**
     * Starts tracing the serial interface at the position with a fresh trace of the size; false
     * for a node that is no serial interface.
     */
    private synchronized boolean startMonitoring(Node node, int size) {
        sendWritten();
        Sio sio = node == null ? null : (Sio) m_sios.get(node.name);
        m_monitored = sio != null && sio.node == node ? sio : null;
        m_traceSize = size;
        m_trace.removeAllElements();
        m_lastChar = 0;
        return m_monitored != null;
    }

    /**
     * The characters traced since the last fetch; null when no interface is monitored.
     */
    private synchronized int[] fetchTrace() {
        sendWritten();
        if (m_monitored == null)
            return null;
        int[] data = new int[m_trace.size()];
        for (int i = 0; i < data.length; i++)
            data[i] = ((Integer) m_trace.elementAt(i)).intValue();
        m_trace.removeAllElements();
        return data;
    }

    /**
     * Adds a value node at the dotted path below the root, with the directories above it.
     */
    private void addValue(Node root, String path, String type, String text) {
        Node parent = root;
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            Node child = child(parent, parts[i]);
            parent = child != null ? child : add(parent, parts[i], DIR, null);
        }
        RPCCatNodeValue_1 v;
        int nodeType;
        if (type.equals("BOOL")) {
            v = value(RPCCatNodeType.CAT_BOOL_Type);
            v.boolValue = text.equalsIgnoreCase("TRUE") || text.equals("1");
            nodeType = CAT_BOOL;
        } else if (type.equals("DINT")) {
            v = value(RPCCatNodeType.CAT_SINT32_Type);
            v.int32Value = Integer.parseInt(text);
            nodeType = CAT_SINT32;
        } else if (type.equals("LINT")) {
            v = value(RPCCatNodeType.CAT_SINT64_Type);
            v.int64Value = Long.parseLong(text);
            nodeType = CAT_SINT64;
        } else if (type.equals("REAL")) {
            v = value(RPCCatNodeType.CAT_REAL_Type);
            v.doubleValue = Double.parseDouble(text);
            nodeType = CAT_FLOAT;
        } else {
            v = string(text);
            nodeType = CAT_STRING;
        }
        add(parent, parts[parts.length - 1], nodeType, v);
    }

    /**
     * The directory at the dotted path, made with the directories above it when it is new.
     */
    synchronized Node addDirectory(String path) {
        Node node = (Node) m_nodes.elementAt(0);
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length; i++) {
            Node child = child(node, parts[i]);
            node = child != null ? child : add(node, parts[i], DIR, null);
        }
        return node;
    }

    private static RPCCatNodeValue_1 value(int type) {
        RPCCatNodeValue_1 v = new RPCCatNodeValue_1();
        v.type = new RPCCatNodeType();
        v.type.value = type;
        return v;
    }

    private static RPCCatNodeValue_1 string(String text) {
        RPCCatNodeValue_1 v = value(RPCCatNodeType.CAT_STRING_Type);
        v.stringValue = text;
        return v;
    }

    private static Node child(Node parent, String name) {
        for (int i = 0; i < parent.children.size(); i++) {
            Node child = (Node) parent.children.elementAt(i);
            if (child.name.equals(name))
                return child;
        }
        return null;
    }

    /**
     * The node at the dotted path ("" or "$" is the root), or null.
     */
    Node seek(String path) {
        Node node = (Node) m_nodes.elementAt(0);
        String p = path == null ? "" : path.trim();
        if (p.equals("") || p.equals("$"))
            return node;
        String[] parts = p.split("\\.");
        for (int i = 0; node != null && i < parts.length; i++)
            node = child(node, parts[i]);
        return node;
    }

    /**
     * The node of CPU 0 at the position, or null.
     */
    Node node(int cpu, int pos) {
        return cpu == 0 && pos >= 0 && pos < m_nodes.size() ? (Node) m_nodes.elementAt(pos) : null;
    }

    private static RPCCatResult result(int code) {
        RPCCatResult result = new RPCCatResult();
        result.value = code;
        return result;
    }

    /**
     * CAT_INVALID_CPU for another CPU, else CAT_INVALID_POS for a missing node.
     */
    private static int missing(int cpu) {
        return cpu != 0 ? RPCCatResult.CAT_INVALID_CPU : RPCCatResult.CAT_INVALID_POS;
    }

    private static RPCCatInfo_1 info(Node node) {
        RPCCatInfo_1 info = new RPCCatInfo_1();
        info.name.name = node == null ? "" : node.name;
        info.size = node == null ? 0 : size(node.value);
        info.type = node == null ? 0 : node.type;
        info.pos = node == null ? 0 : node.pos;
        return info;
    }

    /**
     * The size of the node's raw value in bytes, as the catalog objects read it.
     */
    static int size(RPCCatNodeValue_1 value) {
        if (value == null)
            return 0;
        switch (value.type.value) {
            case RPCCatNodeType.CAT_IoAnalogData: return 12;
            case RPCCatNodeType.CAT_IoSioData: return 36;
            case RPCCatNodeType.CAT_SINT64_Type:
            case RPCCatNodeType.CAT_REAL_Type:
            case RPCCatNodeType.CAT_IoDevData: return 8;
            case RPCCatNodeType.CAT_STRING_Type: return value.stringValue.length() + 1;
            default: return 4;
        }
    }

    public boolean call(int proc, RPCInputStream args, RPCOutputStream result) throws RPCException, IOException {
        switch (proc) {
            case 100: { // catSeekByName
                RPCCatSeekNameParam_1 param = (RPCCatSeekNameParam_1) read(new RPCCatSeekNameParam_1(), args);
                Node node = param.cpu == 0 ? seek(param.name.name) : null;
                pos(node, param.cpu).write(result);
                return true;
            }
            case 101: { // catSeekByDirection
                RPCCatSeekDirParam_1 param = (RPCCatSeekDirParam_1) read(new RPCCatSeekDirParam_1(), args);
                pos(seek(node(param.cpu, param.pos), param.dir.value), param.cpu).write(result);
                return true;
            }
            case 113: { // catSeekByMappingName: the stand-in's nodes have no mapping names
                RPCCatSeekNameParam_1 param = (RPCCatSeekNameParam_1) read(new RPCCatSeekNameParam_1(), args);
                pos(null, param.cpu).write(result);
                return true;
            }
            case 102: { // catGetNodeInfo
                RPCCatPosParam param = (RPCCatPosParam) read(new RPCCatPosParam(), args);
                Node node = node(param.cpu, param.pos);
                RPCCatInfoRet_1 ret = new RPCCatInfoRet_1();
                ret.result = result(node == null ? missing(param.cpu) : RPCCatResult.CAT_OK);
                ret.info = info(node);
                ret.write(result);
                return true;
            }
            case 103: { // catGetNodeName: the full path
                RPCCatPosParam param = (RPCCatPosParam) read(new RPCCatPosParam(), args);
                Node node = node(param.cpu, param.pos);
                RPCStringRet ret = new RPCStringRet();
                ret.result = node == null ? missing(param.cpu) : RPCCatResult.CAT_OK;
                ret.name = node == null ? "" : node.getPath();
                ret.write(result);
                return true;
            }
            case 104: // catGetNodeSize
            case 105: // catGetNodeType
            case 106: { // catGetSubNodeCount
                RPCCatPosParam param = (RPCCatPosParam) read(new RPCCatPosParam(), args);
                Node node = node(param.cpu, param.pos);
                RPCCatIntRet_1 ret = new RPCCatIntRet_1();
                ret.result = result(node == null ? missing(param.cpu) : RPCCatResult.CAT_OK);
                if (node != null)
                    ret.value = proc == 104 ? size(node.value) : proc == 105 ? node.type : node.children.size();
                ret.write(result);
                return true;
            }
            case 107: { // catGetSubNodes
                RPCCatPosParam param = (RPCCatPosParam) read(new RPCCatPosParam(), args);
                Node node = node(param.cpu, param.pos);
                RPCCatInfosRet_1 ret = new RPCCatInfosRet_1();
                ret.result = result(node == null ? missing(param.cpu) : RPCCatResult.CAT_OK);
                ret.infos = new RPCCatInfo_1[node == null ? 0 : node.children.size()];
                for (int i = 0; i < ret.infos.length; i++)
                    ret.infos[i] = info((Node) node.children.elementAt(i));
                ret.write(result);
                return true;
            }
            case 112: { // catGetNodeInfoRecursive_FilterTypes
                RPCCatFilterTypesParam_1 param = (RPCCatFilterTypesParam_1) read(new RPCCatFilterTypesParam_1(), args);
                Node node = node(param.cpu, param.pos);
                RPCCatInfoTreeRet_1 ret = node == null ? null : tree(node, param.types);
                if (ret == null) {
                    ret = new RPCCatInfoTreeRet_1();
                    ret.info = info(node);
                    ret.children = new RPCCatInfoTreeRet_1[0];
                }
                ret.res = result(node == null ? missing(param.cpu) : RPCCatResult.CAT_OK);
                ret.write(result);
                return true;
            }
            case 114: { // catGetStructNodeValue
                RPCCatPosReadParam param = (RPCCatPosReadParam) read(new RPCCatPosReadParam(), args);
                readStruct(param.cpu, param.pos, param.variant).write(result);
                return true;
            }
            case 116: { // catGetStructNodeValues
                RPCCatPosReadParams param = (RPCCatPosReadParams) read(new RPCCatPosReadParams(), args);
                RPCCatStructValueRets_1 ret = new RPCCatStructValueRets_1();
                ret.values = new RPCCatStructValueRet_1[param.pos.length];
                for (int i = 0; i < ret.values.length; i++)
                    ret.values[i] = readStruct(param.cpu, param.pos[i], i < param.variants.length ? param.variants[i] : 0);
                ret.write(result);
                return true;
            }
            case 115: // catSetStructNodeValue
            case 117: // catSetAndSaveStructNodeValue
                result(writeStruct((RPCCatStructValue_1) read(new RPCCatStructValue_1(), args))).write(result);
                return true;
            case 140: { // catPerformSyncIoOperation
                RPCCatPosIoOperation_1 op = (RPCCatPosIoOperation_1) read(new RPCCatPosIoOperation_1(), args);
                Node node = node(op.cpu, op.pos);
                RPCCatIntRet_1 ret = new RPCCatIntRet_1();
                ret.result = result(node == null ? missing(op.cpu) : RPCCatResult.CAT_OK);
                if (node != null && op.ioOperation.value == RPCCatIoOperation.CAT_IO_UNFORCE) {
                    ret.value = unforce(node);
                    m_data.log("io", "forcing of " + ret.value + " channels below " + node.getPath() + " ended");
                } else if (node != null && op.ioOperation.value != RPCCatIoOperation.CAT_IO_NOP)
                    ret.result.value = RPCCatResult.CAT_INVALID_VALUE;
                ret.write(result);
                return true;
            }
            case 200: // setSioCPU
                result.writeBool(((XDRInt) read(new XDRInt(), args)).value == 0);
                return true;
            case 201: { // startSioMonitoring
                RPCSioParam_1 param = (RPCSioParam_1) read(new RPCSioParam_1(), args);
                result.writeBool(startMonitoring(node(param.cpu, param.pos), param.bufferSize));
                return true;
            }
            case 202: // stopSioMonitoring
            case 204: { // resetSioBuffer
                boolean cpu0 = ((XDRInt) read(new XDRInt(), args)).value == 0;
                synchronized (this) {
                    result.writeBool(cpu0 && m_monitored != null);
                    m_trace.removeAllElements();
                    m_monitored = proc == 202 || !cpu0 ? null : m_monitored;
                }
                return true;
            }
            case 203: { // getSioMonitoredId: the position of the monitored interface, 0 for none
                boolean cpu0 = ((XDRInt) read(new XDRInt(), args)).value == 0;
                Sio monitored = m_monitored;
                result.writeInt(cpu0 && monitored != null ? monitored.node.pos : 0);
                return true;
            }
            case 205: { // getSioData
                RPCSioDataRet_1 ret = new RPCSioDataRet_1();
                ret.data = ((XDRInt) read(new XDRInt(), args)).value == 0 ? fetchTrace() : null;
                ret.result = ret.data != null;
                ret.data = ret.result ? ret.data : new int[0];
                ret.write(result);
                return true;
            }
            case 150: { // catPerformSyncFwuOperation: the module takes the reference version
                RPCCatFwuOperation_1 op = (RPCCatFwuOperation_1) read(new RPCCatFwuOperation_1(), args);
                RPCCatIntRet_1 ret = new RPCCatIntRet_1();
                ret.result = result(fwUpdate(node(op.cpu, op.ioHdlPos), node(op.cpu, op.referenceHdlPos)));
                ret.write(result);
                return true;
            }
            case 999: // catFinishSubComm
                return true;
            default:
                return false;
        }
    }

    private RPCCatPosRet_1 pos(Node node, int cpu) {
        RPCCatPosRet_1 ret = new RPCCatPosRet_1();
        ret.result = result(node == null ? missing(cpu) : RPCCatResult.CAT_OK);
        ret.pos = node == null ? 0 : node.pos;
        return ret;
    }

    /**
     * The node in the direction from node, or null.
     */
    static Node seek(Node node, int dir) {
        if (node == null)
            return null;
        Vector siblings = node.parent == null ? null : node.parent.children;
        int index = siblings == null ? -1 : siblings.indexOf(node);
        switch (dir) {
            case RPCCatDir.CAT_SEEK_FIRST:
                return node.children.isEmpty() ? null : (Node) node.children.firstElement();
            case RPCCatDir.CAT_SEEK_LAST:
                return node.children.isEmpty() ? null : (Node) node.children.lastElement();
            case RPCCatDir.CAT_SEEK_PREV:
                return index > 0 ? (Node) siblings.elementAt(index - 1) : null;
            case RPCCatDir.CAT_SEEK_NEXT:
                return index >= 0 && index + 1 < siblings.size() ? (Node) siblings.elementAt(index + 1) : null;
            case RPCCatDir.CAT_SEEK_PARENT:
                return node.parent;
            default:
                return null;
        }
    }

    /**
     * The tree below node with the children whose type is in the filter or that hold such a node
     * further down (every child for an empty filter); null when neither node nor anything below
     * it passes.
     */
    private static RPCCatInfoTreeRet_1 tree(Node node, int[] types) {
        Vector children = new Vector();
        for (int i = 0; i < node.children.size(); i++) {
            RPCCatInfoTreeRet_1 child = tree((Node) node.children.elementAt(i), types);
            if (child != null)
                children.addElement(child);
        }
        boolean passes = types.length == 0;
        for (int i = 0; i < types.length; i++)
            passes |= types[i] == node.type;
        if (!passes && children.isEmpty() && node.parent != null)
            return null;
        RPCCatInfoTreeRet_1 tree = new RPCCatInfoTreeRet_1();
        tree.res = result(RPCCatResult.CAT_OK);
        tree.info = info(node);
        tree.children = new RPCCatInfoTreeRet_1[children.size()];
        children.copyInto(tree.children);
        return tree;
    }

    /**
     * The value of the node; only variant 0 is held. A forced channel shows its force value.
     */
    private RPCCatStructValueRet_1 readStruct(int cpu, int pos, int variant) throws RPCException, IOException {
        Node node = node(cpu, pos);
        RPCCatStructValueRet_1 ret = new RPCCatStructValueRet_1();
        if (node == null) {
            ret.result.value = missing(cpu);
        } else if (node.device != null && variant == 0x11) {
            // the hardware information of a module (index 0 of variant 0x11)
            ret.value = value(RPCCatNodeType.CAT_IoDevHwInfoExtData);
            RPCCatIoDevHwInfoExtData_1 hw = new RPCCatIoDevHwInfoExtData_1();
            hw.eePromName = new byte[20];
            hw.printNumber = Integer.parseInt(node.device[0]);
            hw.functionVariant = Integer.parseInt(node.device[1]);
            hw.serialNumber = Integer.parseInt(node.device[2]);
            hw.orderNumber = Integer.parseInt(node.device[3]);
            hw.hwRevision = Integer.parseInt(node.device[4]);
            hw.deviceNumber = Integer.parseInt(node.device[5]);
            ret.value.ioDevHwInfoExtData = hw;
            ret.result.value = RPCCatResult.CAT_OK;
            return ret;
        } else if (node.firmware != null && (variant & 0xff) == 0x12 && (variant >> 8) < node.firmware.size()) {
            // the firmware versions of a module, one by index (variant 0x12, 0x112, ...)
            String[] firmware = (String[]) node.firmware.elementAt(variant >> 8);
            ret.value = value(RPCCatNodeType.CAT_IoDevSwInfoExtData);
            ret.value.ioDevSwInfoExtData = new RPCCatIoDevSwInfoExtData_1();
            ret.value.ioDevSwInfoExtData.idx = Integer.parseInt(firmware[0]);
            byte[] version = firmware[1].getBytes();
            ret.value.ioDevSwInfoExtData.swVersion = new byte[20];
            System.arraycopy(version, 0, ret.value.ioDevSwInfoExtData.swVersion, 0, Math.min(version.length, 19));
            ret.result.value = RPCCatResult.CAT_OK;
            return ret;
        } else if (KCatalogTypes.isIoBus(node.type) && variant == 2) {
            // the active commands of a bus
            ret.value = value(RPCCatNodeType.CAT_IoBusDataActiveCmds);
            ret.value.ioBusDataActiveCmds = new RPCCatIoBusDataActiveCmds_1();
            ret.value.ioBusDataActiveCmds.active = node.busActive;
            ret.result.value = RPCCatResult.CAT_OK;
            return ret;
        } else if (node.value == null || variant != 0) {
            ret.result.value = RPCCatResult.CAT_INVALID_VALUE;
        } else {
            if (node.type == IO_SIO)
                sendWritten();
            synchronized (node) {
                ret.value = copy(node.value);
            }
            if (ret.value.ioDigData != null && ret.value.ioDigData.forceAction == 1)
                ret.value.ioDigData.value = ret.value.ioDigData.forceValue;
            if (ret.value.ioAnaData != null && ret.value.ioAnaData.forceAction == 1)
                ret.value.ioAnaData.value = ret.value.ioAnaData.forceValue;
            if (ret.value.ioSINT32InData != null && ret.value.ioSINT32InData.forceAction == 1)
                ret.value.ioSINT32InData.value = ret.value.ioSINT32InData.forceValue;
            ret.result.value = RPCCatResult.CAT_OK;
            return ret;
        }
        ret.value = value(RPCCatNodeType.CAT_SINT32_Type);
        return ret;
    }

    /**
     * Sets the module's firmware of the reference's key (e.g. FwuRef.DI16.Fw) to the version of the
     * reference (its "version" node).
     */
    private int fwUpdate(Node module, Node ref) {
        Node version = ref == null ? null : child(ref, "version");
        if (module == null || module.firmware == null || version == null || version.value == null)
            return RPCCatResult.CAT_INVALID_VALUE;
        synchronized (module) {
            for (int i = 0; i < module.firmware.size(); i++) {
                String[] firmware = (String[]) module.firmware.elementAt(i);
                SwVersionEntry entry = new SwVersionEntry();
                entry.setVersionType(Integer.parseInt(firmware[0]));
                if (entry.getVersionKey().equals(ref.name)) {
                    module.firmware.setElementAt(new String[] { firmware[0], version.value.stringValue }, i);
                    m_data.log("io", "firmware " + ref.name + " of " + module.getPath() + " updated to "
                        + version.value.stringValue);
                    return RPCCatResult.CAT_OK;
                }
            }
        }
        return RPCCatResult.CAT_INVALID_VALUE;
    }

    private static RPCCatNodeValue_1 copy(RPCCatNodeValue_1 value) throws RPCException, IOException {
        RPCOutputStream out = new RPCOutputStream();
        value.write(out);
        RPCCatNodeValue_1 copy = new RPCCatNodeValue_1();
        copy.read(new RPCInputStream(out.toByteArray()));
        return copy;
    }

    /**
     * Writes a value of the node's own type: a channel takes the force action and value, an unforced output
     * also the value; any other node the whole value.
     */
    private int writeStruct(RPCCatStructValue_1 write) {
        Node node = node(write.cpu, write.pos);
        if (node == null)
            return missing(write.cpu);
        if (write.value.type.value == RPCCatNodeType.CAT_IoBusDataCmd) {
            busCommand(node, write.value.ioBusDataCmd);
            return RPCCatResult.CAT_OK;
        }
        if (node.value == null || write.value.type.value != node.value.type.value)
            return RPCCatResult.CAT_INVALID_VALUE;
        RPCCatIoDigitalData_1 dig = node.value.ioDigData;
        RPCCatIoAnalogData_1 ana = node.value.ioAnaData;
        // a 32-bit channel takes a plain write as its value, a force write or one to a forced
        // channel (its unforce) as the analog ones do
        RPCCat32BitData_1 int32 = write.value.ioSINT32InData != null && (write.value.ioSINT32InData.forceAction != 0
            || node.value.ioSINT32InData.forceAction != 0) ? node.value.ioSINT32InData : null;
        if (dig == null && ana == null && int32 == null) {
            synchronized (node) {
                node.value = write.value;
            }
            // the system's service flag requests a restart or shutdown, which the stand-in only logs
            if (node.getPath().equals("System.ServiceFlag1"))
                m_data.log("system", "service request 0x" + Integer.toHexString(write.value.int32Value));
            return RPCCatResult.CAT_OK;
        }
        int action = dig != null ? write.value.ioDigData.forceAction
            : ana != null ? write.value.ioAnaData.forceAction : write.value.ioSINT32InData.forceAction;
        if (action < 0 || action > 2)
            return RPCCatResult.CAT_INVALID_VALUE;
        String forced;
        synchronized (node) {
            // an output takes the value written while it is not forced (a forced channel's value is
            // read as its force value, which its unforce sends back), any channel the force value
            // of a temporary force
            int forcedNow = dig != null ? dig.forceAction : ana != null ? ana.forceAction : int32.forceAction;
            boolean setValue = (node.type == IO_DIGITAL_OUT || node.type == IO_ANALOG_OUT) && forcedNow == 0 || action == 2;
            if (dig != null) {
                RPCCatIoDigitalData_1 to = write.value.ioDigData;
                dig.value = !setValue ? dig.value : action == 2 ? to.forceValue : to.value;
                dig.forceValue = to.forceValue;
                dig.forceAction = action == 1 ? 1 : 0;
                forced = to.forceValue != 0 ? "TRUE" : "FALSE";
            } else if (ana != null) {
                RPCCatIoAnalogData_1 to = write.value.ioAnaData;
                ana.value = !setValue ? ana.value : action == 2 ? to.forceValue : to.value;
                ana.forceValue = to.forceValue;
                ana.forceAction = action == 1 ? 1 : 0;
                forced = Float.toString(to.forceValue);
            } else {
                RPCCat32BitData_1 to = write.value.ioSINT32InData;
                int32.value = !setValue ? int32.value : action == 2 ? to.forceValue : to.value;
                int32.forceValue = to.forceValue;
                int32.forceAction = action == 1 ? 1 : 0;
                forced = Integer.toString(to.forceValue);
            }
        }
        if (action == 1)
            m_data.log("io", node.getPath() + " forced to " + forced);
        return RPCCatResult.CAT_OK;
    }

    /**
     * Runs the bus command on every bus at or below node: the commands of its active command bits
     * take their state from its command bits; a reset zeroes the message and error counters.
     */
    private void busCommand(Node node, RPCCatIoBusDataCmd_1 cmd) {
        if (KCatalogTypes.isIoBus(node.type)) {
            synchronized (node) {
                int on = cmd.cmdBits & cmd.activeCmdBits;
                node.busActive = node.busActive & ~cmd.activeCmdBits | on & CMD_STATISTICS;
                RPCCatIoCanDataExt_1 can = node.value.ioCanDataExt;
                if ((on & CMD_RESET_STATISTICS) != 0 && can != null)
                    can.msgSendCnt = can.msgRecvCnt = can.msgFilterCnt = can.badSendCnt = can.badRecvCnt = 0;
                if ((on & CMD_RESET_STATISTICS) != 0 && node.value.ioPbDpDataExt != null)
                    node.value.ioPbDpDataExt.sentFrameErrCnt = 0;
            }
        }
        for (int i = 0; i < node.children.size(); i++)
            busCommand((Node) node.children.elementAt(i), cmd);
    }

    /**
     * Ends the forcing of every channel at or below node; the count of channels unforced.
     */
    private int unforce(Node node) {
        int count = 0;
        synchronized (node) {
            if (node.value != null && node.value.ioDigData != null && node.value.ioDigData.forceAction != 0) {
                node.value.ioDigData.forceAction = 0;
                count++;
            }
            if (node.value != null && node.value.ioAnaData != null && node.value.ioAnaData.forceAction != 0) {
                node.value.ioAnaData.forceAction = 0;
                count++;
            }
            if (node.value != null && node.value.ioSINT32InData != null && node.value.ioSINT32InData.forceAction != 0) {
                node.value.ioSINT32InData.forceAction = 0;
                count++;
            }
        }
        for (int i = 0; i < node.children.size(); i++)
            count += unforce((Node) node.children.elementAt(i));
        return count;
    }
}
