/*
 * Stand-in for the UOS server of the robot/machine controller (not rebuilt here): RPC program 1468
 * version 1, the counterpart of com.garravan.kemro.serviceclient.network.rpc.UosX as UosService
 * opens it.
 */
package stubs.controller;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.kemro.plc.network.rpc.RPCCatDir;
import com.garravan.kemro.plc.network.rpc.RPCCatNodeType;
import com.garravan.kemro.plc.network.rpc.RPCCatNodeValue_1;
import com.garravan.kemro.plc.network.rpc.RPCSaAlarmStatus;
import com.garravan.kemro.plc.network.rpc.RPCSaAlarm_1;
import com.garravan.kemro.plc.network.rpc.RPCSaResult;
import com.garravan.kemro.serviceclient.network.rpc.rpc_TUosDirInfo;
import com.garravan.kemro.serviceclient.network.rpc.rpc_TUosMsgData;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosCatGetRoot_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDescLookUpHdl_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDescLookUpHdl_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDirGetName_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDirGetNextPrev_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDirGet_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDirGet_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDirReadInt_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDirReadReal_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDirReadString_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDirReadString_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDirWriteInt_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDirWriteReal_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDirWriteString_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosDirWrite_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosGetName_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosGetValue_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosGetValue_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetFirst_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetFirst_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetLanguage_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetLanguage_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetLast_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetMsgClassIdByHdl_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetMsgClassIdByHdl_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetMsgString_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetMsgString_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetNext_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetNrNewBufEntry_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetNrNewBufEntry_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetNrNewProtEntry_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetNrNewProtEntry_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetText_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgGetText_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgQuitMessage_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgQuitMessage_out;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgSetLanguage_in;
import com.garravan.kemro.serviceclient.network.rpc.rpc_UosMsgSetLanguage_out;

import java.io.IOException;
import java.util.Vector;

/**
 * The UOS catalog is the catalog of CPU 0 that the catalog server holds, its nodes addressed by
 * handles (position + 1, 0 for none), with the directories UOS.MSGBUFFER.Alarms and
 * UOS.MSGLOGGER.InfoLog added (and TC.INFO, whose raw value "system" tells the teach control's
 * memory): the messages of the first are the pending alarms of the alarm
 * server (component 1, the alarm id as number), those of the second the entries of the info log
 * (component 2, the entry index as number). Values are read and written by the key of a value
 * node below a directory, also as raw bytes (UosDirGetValue); a kinematic written to
 * FOCUSED_KINEMATIC is the teach control's selected robot. Files, variable tables, traces and
 * the other message calls are not held: their procedures are unavailable.
 */
public class UosServer extends RpcProgram {

    public static final int UOS_PROG = 1468;
    static final int ALARM_COMP = 1;
    static final int LOG_COMP = 2;
    /** The kinematic the robot control focuses, written by the teach view: the teach control's selected robot. */
    static final String FOCUSED_KINEMATIC = "Application.RC.focusedKinematic";

    private ControllerData m_data;
    private CatalogServer m_catalog;
    private AlarmServer m_alarms;
    private CatalogServer.Node m_buffer;
    private CatalogServer.Node m_logger;
    private CatalogServer.Node m_tcInfo;
    private TeachControl m_teach;
    private String m_language = "en";
    private String m_lastPending = "";
    private int m_bufferChanges;

    public UosServer(ControllerData data, CatalogServer catalog, AlarmServer alarms, TeachControl teach) {
        super(UOS_PROG, 1);
        m_data = data;
        m_catalog = catalog;
        m_alarms = alarms;
        m_buffer = catalog.addDirectory("UOS.MSGBUFFER.Alarms");
        m_logger = catalog.addDirectory("UOS.MSGLOGGER.InfoLog");
        m_tcInfo = catalog.addDirectory("TC.INFO");
        m_teach = teach;
    }

    public boolean call(int proc, RPCInputStream args, RPCOutputStream result) throws RPCException, IOException {
        switch (proc) {
            case 10: { // UosCatGetRoot
                rpc_UosCatGetRoot_out out = new rpc_UosCatGetRoot_out();
                out.retVal = handle(m_catalog.seek(""));
                out.write(result);
                return true;
            }
            case 24: { // UosDescLookUpHdl
                rpc_UosDescLookUpHdl_in in = (rpc_UosDescLookUpHdl_in) read(new rpc_UosDescLookUpHdl_in(), args);
                rpc_UosDescLookUpHdl_out out = new rpc_UosDescLookUpHdl_out();
                out.retVal = handle(find(in.hdl, in.name));
                out.write(result);
                return true;
            }
            case 30: // UosDirGet
            case 31: // UosDirGetParent
            case 32: // UosDirGetFirst
            case 33: { // UosDirGetLast
                rpc_UosDirGet_in in = (rpc_UosDirGet_in) read(new rpc_UosDirGet_in(), args);
                CatalogServer.Node node = proc == 30 ? find(in.hdl, in.name)
                    : CatalogServer.seek(node(in.hdl), proc == 31 ? RPCCatDir.CAT_SEEK_PARENT
                        : proc == 32 ? RPCCatDir.CAT_SEEK_FIRST : RPCCatDir.CAT_SEEK_LAST);
                dir(node).write(result);
                return true;
            }
            case 34: // UosDirGetNext
            case 35: { // UosDirGetPrev
                rpc_UosDirGetNextPrev_in in = (rpc_UosDirGetNextPrev_in) read(new rpc_UosDirGetNextPrev_in(), args);
                dir(CatalogServer.seek(node(in.hdl), proc == 34 ? RPCCatDir.CAT_SEEK_NEXT : RPCCatDir.CAT_SEEK_PREV))
                    .write(result);
                return true;
            }
            case 40: { // UosDirGetName
                rpc_UosDirGetName_in in = (rpc_UosDirGetName_in) read(new rpc_UosDirGetName_in(), args);
                CatalogServer.Node node = find(in.hdl, in.name);
                rpc_UosGetName_out out = new rpc_UosGetName_out();
                out.retVal = node != null;
                out.buf = node == null ? "" : in.abs ? node.getPath() : node.name;
                out.write(result);
                return true;
            }
            case 50: { // UosDirReadInt
                rpc_UosDirGet_in in = (rpc_UosDirGet_in) read(new rpc_UosDirGet_in(), args);
                RPCCatNodeValue_1 v = value(in.hdl, in.name);
                rpc_UosDirReadInt_out out = new rpc_UosDirReadInt_out();
                int type = v == null ? -1 : v.type.value;
                out.retVal = type == RPCCatNodeType.CAT_SINT32_Type || type == RPCCatNodeType.CAT_SINT64_Type
                    || type == RPCCatNodeType.CAT_BOOL_Type;
                out.val = !out.retVal ? 0 : type == RPCCatNodeType.CAT_SINT32_Type ? v.int32Value
                    : type == RPCCatNodeType.CAT_SINT64_Type ? (int) v.int64Value : v.boolValue ? 1 : 0;
                out.write(result);
                return true;
            }
            case 42: { // UosDirGetValue: the raw value of the key (little-endian), none for a key without value
                rpc_UosGetValue_in in = (rpc_UosGetValue_in) read(new rpc_UosGetValue_in(), args);
                RPCCatNodeValue_1 v = value(in.hdl, in.name);
                boolean memory = node(in.hdl) == m_tcInfo && "system".equals(in.name);
                rpc_UosGetValue_out out = new rpc_UosGetValue_out();
                out.val = memory ? memory(in.maxSize) : raw(v, in.maxSize);
                out.retVal = v == null && !memory ? 0 : 1;
                out.write(result);
                return true;
            }
            case 52: { // UosDirReadReal
                rpc_UosDirGet_in in = (rpc_UosDirGet_in) read(new rpc_UosDirGet_in(), args);
                RPCCatNodeValue_1 v = value(in.hdl, in.name);
                rpc_UosDirReadReal_out out = new rpc_UosDirReadReal_out();
                out.retVal = v != null && v.type.value == RPCCatNodeType.CAT_REAL_Type;
                out.val = out.retVal ? v.doubleValue : 0;
                out.write(result);
                return true;
            }
            case 54: { // UosDirReadString
                rpc_UosDirReadString_in in = (rpc_UosDirReadString_in) read(new rpc_UosDirReadString_in(), args);
                RPCCatNodeValue_1 v = value(in.hdl, in.name);
                rpc_UosDirReadString_out out = new rpc_UosDirReadString_out();
                out.retVal = v != null && v.type.value == RPCCatNodeType.CAT_STRING_Type;
                out.str = out.retVal ? v.stringValue : "";
                out.write(result);
                return true;
            }
            case 51: { // UosDirWriteInt
                rpc_UosDirWriteInt_in in = (rpc_UosDirWriteInt_in) read(new rpc_UosDirWriteInt_in(), args);
                boolean ok = write(in.hdl, in.name, RPCCatNodeType.CAT_SINT32_Type, new Integer(in.val));
                if (ok && FOCUSED_KINEMATIC.equals(find(in.hdl, in.name).getPath()))
                    m_teach.focusKinematic(in.val);
                written(ok).write(result);
                return true;
            }
            case 53: { // UosDirWriteReal
                rpc_UosDirWriteReal_in in = (rpc_UosDirWriteReal_in) read(new rpc_UosDirWriteReal_in(), args);
                written(write(in.hdl, in.name, RPCCatNodeType.CAT_REAL_Type, new Double(in.val))).write(result);
                return true;
            }
            case 55: { // UosDirWriteString
                rpc_UosDirWriteString_in in = (rpc_UosDirWriteString_in) read(new rpc_UosDirWriteString_in(), args);
                written(write(in.hdl, in.name, RPCCatNodeType.CAT_STRING_Type, in.str)).write(result);
                return true;
            }
            case 120: { // UosMsgGetText
                rpc_UosMsgGetText_in in = (rpc_UosMsgGetText_in) read(new rpc_UosMsgGetText_in(), args);
                String text = text(in.compNr, in.nr);
                rpc_UosMsgGetText_out out = new rpc_UosMsgGetText_out();
                out.retVal = text != null;
                out.buf = text == null ? "" : text;
                out.write(result);
                return true;
            }
            case 140: { // UosMsgGetMsgString
                rpc_UosMsgGetMsgString_in in = (rpc_UosMsgGetMsgString_in) read(new rpc_UosMsgGetMsgString_in(), args);
                String text = text(in.msgData.mNr.mCompNr, in.msgData.mNr.mMsgNr);
                rpc_UosMsgGetMsgString_out out = new rpc_UosMsgGetMsgString_out();
                out.retVal = text != null;
                out.buf = text == null ? "" : text;
                out.write(result);
                return true;
            }
            case 122: { // UosMsgGetFirst
                rpc_UosMsgGetFirst_in in = (rpc_UosMsgGetFirst_in) read(new rpc_UosMsgGetFirst_in(), args);
                message(in.hdl, 0).write(result);
                return true;
            }
            case 124: { // UosMsgGetNext: iter is the count of messages read so far
                rpc_UosMsgGetNext_in in = (rpc_UosMsgGetNext_in) read(new rpc_UosMsgGetNext_in(), args);
                message(in.hdl, in.iter).write(result);
                return true;
            }
            case 123: { // UosMsgGetLast
                rpc_UosMsgGetLast_in in = (rpc_UosMsgGetLast_in) read(new rpc_UosMsgGetLast_in(), args);
                Vector messages = messages(in.hdl);
                message(in.hdl, messages == null ? 0 : messages.size() - 1).write(result);
                return true;
            }
            case 134: { // UosMsgGetNrNewProtEntry: changes of the info log
                read(new rpc_UosMsgGetNrNewProtEntry_in(), args);
                rpc_UosMsgGetNrNewProtEntry_out out = new rpc_UosMsgGetNrNewProtEntry_out();
                out.cnt = m_data.getInfoLog().size();
                out.retVal = true;
                out.write(result);
                return true;
            }
            case 141: { // UosMsgGetNrNewBufEntry: changes of the pending alarms
                read(new rpc_UosMsgGetNrNewBufEntry_in(), args);
                messages(handle(m_buffer));
                rpc_UosMsgGetNrNewBufEntry_out out = new rpc_UosMsgGetNrNewBufEntry_out();
                out.cnt = m_bufferChanges;
                out.retVal = true;
                out.write(result);
                return true;
            }
            case 136: { // UosMsgQuitMessage
                rpc_UosMsgQuitMessage_in in = (rpc_UosMsgQuitMessage_in) read(new rpc_UosMsgQuitMessage_in(), args);
                rpc_UosMsgQuitMessage_out out = new rpc_UosMsgQuitMessage_out();
                out.retVal = in.compNr == ALARM_COMP && m_alarms.acknowledge(in.msgNr) == RPCSaResult.ALARM_OK;
                out.write(result);
                return true;
            }
            case 139: { // UosMsgGetMsgClassIdByHdl
                rpc_UosMsgGetMsgClassIdByHdl_in in = (rpc_UosMsgGetMsgClassIdByHdl_in) read(new rpc_UosMsgGetMsgClassIdByHdl_in(), args);
                rpc_UosMsgGetMsgClassIdByHdl_out out = new rpc_UosMsgGetMsgClassIdByHdl_out();
                int comp = component(in.hdl);
                out.classId.value = comp == 0 ? -1 : comp;
                out.retVal = comp != 0;
                out.write(result);
                return true;
            }
            case 142: { // UosMsgGetLanguage
                read(new rpc_UosMsgGetLanguage_in(), args);
                rpc_UosMsgGetLanguage_out out = new rpc_UosMsgGetLanguage_out();
                synchronized (this) {
                    out.msgText = m_language;
                }
                out.retVal = true;
                out.write(result);
                return true;
            }
            case 143: { // UosMsgSetLanguage
                rpc_UosMsgSetLanguage_in in = (rpc_UosMsgSetLanguage_in) read(new rpc_UosMsgSetLanguage_in(), args);
                synchronized (this) {
                    m_language = in.langShortName;
                }
                rpc_UosMsgSetLanguage_out out = new rpc_UosMsgSetLanguage_out();
                out.retVal = true;
                out.write(result);
                return true;
            }
            default:
                return false;
        }
    }

    private static int handle(CatalogServer.Node node) {
        return node == null ? 0 : node.pos + 1;
    }

    private CatalogServer.Node node(int handle) {
        return m_catalog.node(0, handle - 1);
    }

    /**
     * The node at the dotted path below the node of the handle ("" is that node), or null.
     */
    private CatalogServer.Node find(int handle, String path) {
        CatalogServer.Node node = node(handle);
        String full = node == null ? null : node.getPath();
        if (full != null && path != null && path.length() > 0)
            full = full.length() == 0 ? path : full + "." + path;
        return full == null ? null : m_catalog.seek(full);
    }

    private static rpc_UosDirGet_out dir(CatalogServer.Node node) {
        rpc_UosDirGet_out out = new rpc_UosDirGet_out();
        out.retVal = handle(node);
        out.info = new rpc_TUosDirInfo();
        out.info.hdl = handle(node);
        out.info.name = node == null ? "" : node.name;
        out.info.type = node == null ? 0 : node.type;
        out.info.dataHdl = handle(node);
        out.info.dataSize = node == null ? 0 : CatalogServer.size(node.value);
        out.info.nrNodes = node == null ? 0 : node.children.size();
        return out;
    }

    /**
     * A copy of the value of the key below the directory of the handle, or null.
     */
    private RPCCatNodeValue_1 value(int handle, String key) {
        CatalogServer.Node node = find(handle, key);
        if (node == null || node.value == null)
            return null;
        synchronized (node) {
            RPCCatNodeValue_1 v = new RPCCatNodeValue_1();
            v.type = node.value.type;
            v.boolValue = node.value.boolValue;
            v.int32Value = node.value.int32Value;
            v.int64Value = node.value.int64Value;
            v.doubleValue = node.value.doubleValue;
            v.stringValue = node.value.stringValue;
            return v;
        }
    }

    /**
     * The bytes of the value as the controller keeps it (numbers little-endian, a string with its
     * closing 0), at most max of them.
     */
    private static byte[] raw(RPCCatNodeValue_1 v, int max) {
        if (v == null)
            return new byte[0];
        long bits;
        int size = CatalogServer.size(v);
        switch (v.type.value) {
            case RPCCatNodeType.CAT_STRING_Type: {
                byte[] s = (v.stringValue + "\0").getBytes();
                byte[] b = new byte[Math.min(max, s.length)];
                System.arraycopy(s, 0, b, 0, b.length);
                return b;
            }
            case RPCCatNodeType.CAT_SINT64_Type: bits = v.int64Value; break;
            case RPCCatNodeType.CAT_REAL_Type: bits = Double.doubleToLongBits(v.doubleValue); break;
            case RPCCatNodeType.CAT_BOOL_Type: bits = v.boolValue ? 1 : 0; break;
            default: bits = v.int32Value;
        }
        byte[] b = new byte[Math.min(max, size)];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) (bits >> (8 * i));
        return b;
    }

    /**
     * The teach control's memory, the raw value "system" of TC.INFO: 14 numbers (little-endian),
     * the fourth the used amount of its pool, the bytes its variables take; the others are not
     * held (0). At most max bytes.
     */
    private byte[] memory(int max) {
        byte[] b = new byte[Math.min(max, 56)];
        int used = m_teach.usedMemory();
        for (int i = 0; i < 4 && 12 + i < b.length; i++)
            b[12 + i] = (byte) (used >> (8 * i));
        return b;
    }

    /**
     * Sets the value of the key when the node holds that type (an int also a 64 bit one).
     */
    private boolean write(int handle, String key, int type, Object value) {
        CatalogServer.Node node = find(handle, key);
        if (node == null || node.value == null)
            return false;
        synchronized (node) {
            int now = node.value.type.value;
            if (now == RPCCatNodeType.CAT_SINT64_Type && type == RPCCatNodeType.CAT_SINT32_Type)
                node.value.int64Value = ((Integer) value).intValue();
            else if (now != type)
                return false;
            else if (type == RPCCatNodeType.CAT_SINT32_Type)
                node.value.int32Value = ((Integer) value).intValue();
            else if (type == RPCCatNodeType.CAT_REAL_Type)
                node.value.doubleValue = ((Double) value).doubleValue();
            else
                node.value.stringValue = (String) value;
        }
        return true;
    }

    private static rpc_UosDirWrite_out written(boolean ok) {
        rpc_UosDirWrite_out out = new rpc_UosDirWrite_out();
        out.retVal = ok;
        return out;
    }

    /**
     * ALARM_COMP for the message buffer's handle, LOG_COMP for the logger's, else 0.
     */
    private int component(int handle) {
        return handle == handle(m_buffer) ? ALARM_COMP : handle == handle(m_logger) ? LOG_COMP : 0;
    }

    /**
     * The messages of the buffer or logger of the handle, oldest first, or null for another handle.
     * Reading the buffer counts its changes since the last read.
     */
    private Vector messages(int handle) {
        int comp = component(handle);
        Vector messages = new Vector();
        if (comp == ALARM_COMP) {
            Vector alarms = m_alarms.update();
            StringBuffer pending = new StringBuffer();
            for (int i = 0; i < alarms.size(); i++) {
                RPCSaAlarm_1 alarm = (RPCSaAlarm_1) alarms.elementAt(i);
                // an alarm not yet acknowledged may be confirmed (state bit 0x01)
                int state = alarm.state == RPCSaAlarmStatus.ALARM_ACKED ? 0 : 1;
                messages.addElement(message(ALARM_COMP, alarm.mainId, alarm.timeStamp, state));
                pending.append(alarm.mainId).append(':').append(alarm.state).append(';');
            }
            synchronized (this) {
                if (!pending.toString().equals(m_lastPending))
                    m_bufferChanges++;
                m_lastPending = pending.toString();
            }
        } else if (comp == LOG_COMP) {
            Vector log = m_data.getInfoLog();
            for (int i = 0; i < log.size(); i++) {
                Object entry = log.elementAt(i);
                long time = entry instanceof String[] ? Long.parseLong(((String[]) entry)[0])
                    : ((Long) ((Object[]) entry)[0]).longValue();
                messages.addElement(message(LOG_COMP, i + 1, time, 0));
            }
        } else {
            return null;
        }
        return messages;
    }

    private static rpc_TUosMsgData message(int comp, int nr, long time, int state) {
        rpc_TUosMsgData msg = new rpc_TUosMsgData();
        msg.mIdx = nr;
        msg.mTime = time * 1000; // microseconds
        msg.mState = state;
        msg.mCrc = (nr << 4) ^ state;
        msg.mNr.mClassId.value = comp;
        msg.mNr.mCompNr = comp;
        msg.mNr.mMsgNr = nr;
        for (int i = 0; i < 8; i++) {
            msg.mParamList.mFormat[i] = "";
            msg.mParamList.mString[i] = "";
            msg.mParamList.mMemory[i] = "";
        }
        return msg;
    }

    /**
     * The message at the index of the buffer or logger of the handle; iter is the count read up to
     * and with it.
     */
    private rpc_UosMsgGetFirst_out message(int handle, int index) {
        Vector messages = messages(handle);
        rpc_UosMsgGetFirst_out out = new rpc_UosMsgGetFirst_out();
        out.retVal = messages != null && index >= 0 && index < messages.size();
        out.msg = out.retVal ? (rpc_TUosMsgData) messages.elementAt(index) : message(0, 0, 0, 0);
        out.iter = out.retVal ? index + 1 : 0;
        return out;
    }

    /**
     * The text of an alarm (ALARM_COMP, its id) or an info-log entry (LOG_COMP, its index), or
     * null.
     */
    private String text(int comp, int nr) {
        if (comp == ALARM_COMP) {
            Vector alarms = m_data.getAlarms();
            return nr >= 1 && nr <= alarms.size() ? ((String[]) alarms.elementAt(nr - 1))[1] : null;
        }
        Vector log = m_data.getInfoLog();
        if (comp != LOG_COMP || nr < 1 || nr > log.size())
            return null;
        Object entry = log.elementAt(nr - 1);
        if (entry instanceof String[])
            return ((String[]) entry)[1] + ": " + ((String[]) entry)[2];
        return String.valueOf(((Object[]) entry)[1]);
    }
}
