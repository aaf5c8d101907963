/*
 * Stand-in for the report system (RepSys) of the robot/machine controller (not rebuilt here): SDR
 * services 3400 to 3417, the counterpart of com.garravan.kemro.plc.network.sdr.RepSys.RepSys.
 */
package stubs.controller;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.kemro.plc.network.rpc.RPCSaAlarmAckId_1;
import com.garravan.kemro.plc.network.rpc.RPCSaAlarmStatus;
import com.garravan.kemro.plc.network.rpc.RPCSaAlarm_1;
import com.garravan.kemro.plc.network.rpc.RPCSaAlarmsRet_1;
import com.garravan.kemro.plc.network.rpc.RPCSaResult;
import com.garravan.kemro.plc.network.rpc.RPCILogClass_1;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysClassIdAndIdxRequ;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysClassIdMultiResp;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysClassMaskAndIdxRequ;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysClassMaskRequ;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysEntryTypeResp;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysLanguageResp;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgEntry;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgEntryMultiResp;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgEntryResp;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgNrStructRequ;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgTextRequ;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgTextResp;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgTextTemplRequ;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysNr;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysRespErr;
import com.garravan.kemro.plc.network.sdr.RepSys.UINT32;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * The messages of the stand-in in two classes: the alarms (class bit 1), whose message buffer
 * holds the pending alarms of the alarm server (program 6000) with their texts, one entry per
 * alarm indexed by its id, to be quit while unacknowledged; and the info log (class bit 2), whose
 * entries make the protocol, indexed by their place in the log. Quitting or resetting an alarm
 * acknowledges it at the alarm server. The texts come in one language (en).
 */
public class RepSysServer extends SdrServer.Service {

    public static final int CLASS_ALARM = 1;
    public static final int CLASS_INFO = 2;
    static final String[] CLASS_NAMES = { "", "Alarm", "Info" };
    /**
     * Flag of a pending message the user quits: the klink message client lets a message with it
     * be confirmed, the SDR alarm client reads it as an active alarm (an acknowledged one carries
     * no flag, which it reads as acknowledged).
     */
    static final int FLAG_QUIT = 0x08;
    /**
     * Flag of an alarm gone but not yet quit: the SDR alarm client reads it as gone and
     * unacknowledged, the klink message client lets it be confirmed as well.
     */
    static final int FLAG_GONE = 0x04;
    /** AlarmServer.HMI_SA_ILOG_PROG, a program not in every build */
    static final int ALARM_SERVER = 6000;

    private RpcServer m_rpc;
    private ControllerData m_data;

    public RepSysServer(RpcServer rpc, ControllerData data) {
        m_rpc = rpc;
        m_data = data;
    }

    public int[] getServices() {
        int[] services = new int[18];
        for (int i = 0; i < services.length; i++)
            services[i] = 3400 + i;
        return services;
    }

    public SDR call(int service, byte[] body) throws SDRException, IOException {
        switch (service) {
            case 3400: { // GetAllClassIds
                TRepSysClassIdMultiResp ret = new TRepSysClassIdMultiResp();
                ret.classIdArr = new int[] { CLASS_ALARM, CLASS_INFO };
                ret.classIdArr_count = ret.classIdArr.length;
                return ret;
            }
            case 3401: { // GetClassName
                int mask = ((TRepSysClassMaskRequ) read(new TRepSysClassMaskRequ(), body)).classMask;
                TRepSysEntryTypeResp ret = new TRepSysEntryTypeResp();
                int id = (mask & CLASS_ALARM) != 0 ? CLASS_ALARM : (mask & CLASS_INFO) != 0 ? CLASS_INFO : 0;
                ret.errorCode.value = id == 0 ? TRepSysRespErr.eRepSysRespErr_no_element : TRepSysRespErr.eRepSysRespErr_ok;
                ret.value.mClassId = id;
                ret.value.mEntryName = new StringBuffer(CLASS_NAMES[id]);
                return ret;
            }
            case 3402: // QuitMsg
            case 3403: { // ResetMsg
                TRepSysNr nr = ((TRepSysMsgNrStructRequ) read(new TRepSysMsgNrStructRequ(), body)).msgNr;
                TRepSysRespErr ret = new TRepSysRespErr();
                ret.value = nr.mClassId == CLASS_ALARM && acknowledge(nr.mMsgId)
                    ? TRepSysRespErr.eRepSysRespErr_ok : TRepSysRespErr.eRepSysRespErr_no_element;
                return ret;
            }
            case 3404: // GetFirstMsgOfBuf
            case 3405: // GetLastMsgOfBuf
            case 3406: // GetNextMsgOfBuf
            case 3407: { // GetPrevMsgOfBuf
                TRepSysClassIdAndIdxRequ req = (TRepSysClassIdAndIdxRequ) read(new TRepSysClassIdAndIdxRequ(), body);
                return pick(messages(req.classId), service - 3404, req.msgIdx);
            }
            case 3408: // GetFirstMsgOfProt
            case 3409: // GetLastMsgOfProt
            case 3410: // GetNextMsgOfProt
            case 3411: { // GetPrevMsgOfProt
                TRepSysClassMaskAndIdxRequ req = (TRepSysClassMaskAndIdxRequ) read(new TRepSysClassMaskAndIdxRequ(), body);
                return pick(protocol(req.classMask), service - 3408, req.msgIdx);
            }
            case 3412: // GetAllMsgOfBufStartWithN
            case 3413: { // GetAllMsgOfProtStartWithN
                TRepSysClassMaskAndIdxRequ req = (TRepSysClassMaskAndIdxRequ) read(new TRepSysClassMaskAndIdxRequ(), body);
                Vector all = service == 3412 ? messages(req.classMask) : protocol(req.classMask);
                Vector from = new Vector();
                for (int i = 0; i < all.size() && from.size() < TRepSysMsgEntryMultiResp.cMaxLen_TRepSysMsgEntryMultiResp_value; i++) {
                    TRepSysMsgEntry e = (TRepSysMsgEntry) all.elementAt(i);
                    if (e.mIndex >= req.msgIdx)
                        from.addElement(answer(e));
                }
                TRepSysMsgEntryMultiResp ret = new TRepSysMsgEntryMultiResp();
                ret.TRepSysMsgEntryMultiResp_value_count = from.size();
                ret.TRepSysMsgEntryMultiResp_value = new TRepSysMsgEntryResp[from.size()];
                from.copyInto(ret.TRepSysMsgEntryMultiResp_value);
                return ret;
            }
            case 3414: { // GetMsgTextTempl
                TRepSysMsgTextTemplRequ req = (TRepSysMsgTextTemplRequ) read(new TRepSysMsgTextTemplRequ(), body);
                return text(req.compId, req.msgId, req.format.value);
            }
            case 3415: { // GetMsgTextPlain
                TRepSysMsgTextRequ req = (TRepSysMsgTextRequ) read(new TRepSysMsgTextRequ(), body);
                return text(req.msgData.mCompId, req.msgData.mMsgId, req.format.value);
            }
            case 3416: { // GetLanguage
                TRepSysLanguageResp ret = new TRepSysLanguageResp();
                ret.language = new StringBuffer("en");
                return ret;
            }
            case 3417: { // GetNrOfNewBufEntries
                int start = ((UINT32) read(new UINT32(), body)).UINT32_value;
                Vector all = messages(CLASS_ALARM | CLASS_INFO);
                int count = 0;
                for (int i = 0; i < all.size(); i++) {
                    if (((TRepSysMsgEntry) all.elementAt(i)).mIndex > start)
                        count++;
                }
                UINT32 ret = new UINT32();
                ret.UINT32_value = count;
                return ret;
            }
            default:
                throw new SDRException(SdrServer.NOT_AVAILABLE);
        }
    }

    /**
     * The entry of the list (sorted by index) that the operation asks for: 0 the first from the
     * index on (the info-log client reads the protocol on from where it stopped), 1 last, 2 the
     * one after the index, 3 the one before it; error "no element" when there is none.
     */
    private static TRepSysMsgEntryResp pick(Vector entries, int op, int idx) {
        TRepSysMsgEntry found = null;
        for (int i = 0; i < entries.size(); i++) {
            TRepSysMsgEntry e = (TRepSysMsgEntry) entries.elementAt(i);
            if (op == 0 && e.mIndex >= idx && found == null || op == 1 || op == 2 && e.mIndex > idx && found == null || op == 3 && e.mIndex < idx)
                found = e;
        }
        if (found != null)
            return answer(found);
        TRepSysMsgEntryResp ret = new TRepSysMsgEntryResp();
        ret.errorCode.value = TRepSysRespErr.eRepSysRespErr_no_element;
        return ret;
    }

    private static TRepSysMsgEntryResp answer(TRepSysMsgEntry e) {
        TRepSysMsgEntryResp ret = new TRepSysMsgEntryResp();
        ret.value = e;
        return ret;
    }

    private static TRepSysMsgEntry entry(int index, int classId, int msgId, long time, int flag) {
        TRepSysMsgEntry e = new TRepSysMsgEntry();
        e.mIndex = index;
        e.mNr.mClassId = classId;
        e.mNr.mCompId = classId;
        e.mNr.mMsgId = msgId;
        e.mFlag.value = flag;
        e.mTime.sec = (int) (time / 1000);
        e.mTime.usec = (int) (time % 1000) * 1000;
        return e;
    }

    /**
     * The message buffer of the classes in the mask: the pending alarms; the info log keeps no
     * pending messages.
     */
    private Vector messages(int mask) throws IOException {
        Vector v = new Vector();
        if ((mask & CLASS_ALARM) == 0)
            return v;
        RPCSaAlarm_1[] alarms = alarms();
        for (int i = 0; i < alarms.length; i++) {
            RPCSaAlarm_1 a = alarms[i];
            v.addElement(entry(a.mainId, CLASS_ALARM, a.mainId, a.timeStamp,
                a.state == RPCSaAlarmStatus.ALARM_ACKED ? 0
                    : a.state == RPCSaAlarmStatus.ALARM_DEACTIVATED ? FLAG_GONE : FLAG_QUIT));
        }
        return v;
    }

    /**
     * The protocol of the classes in the mask: the entries of the info log.
     */
    private Vector protocol(int mask) {
        Vector v = new Vector();
        if ((mask & CLASS_INFO) == 0)
            return v;
        Vector log = m_data.getInfoLog();
        for (int i = 0; i < log.size(); i++) {
            Object element = log.elementAt(i);
            long time = element instanceof String[] ? Long.parseLong(((String[]) element)[0])
                : ((Long) ((Object[]) element)[0]).longValue();
            v.addElement(entry(i + 1, CLASS_INFO, i + 1, time, 0));
        }
        return v;
    }

    /**
     * The text of a message: an alarm's text, an info-log entry's kind and text.
     */
    private TRepSysMsgTextResp text(int compId, int msgId, int format) throws IOException {
        String text = "";
        if (compId == CLASS_ALARM) {
            RPCSaAlarm_1[] alarms = alarms();
            for (int i = 0; i < alarms.length; i++) {
                if (alarms[i].mainId == msgId)
                    text = alarms[i].name;
            }
        } else if (compId == CLASS_INFO) {
            Vector log = m_data.getInfoLog();
            Object element = msgId > 0 && msgId <= log.size() ? log.elementAt(msgId - 1) : null;
            if (element instanceof String[])
                text = ((String[]) element)[1] + ": " + ((String[]) element)[2];
            else if (element != null)
                text = String.valueOf(((RPCILogClass_1) ((Object[]) element)[1]).errorInfo);
        }
        TRepSysMsgTextResp ret = new TRepSysMsgTextResp();
        ret.textFormat.value = format;
        ret.text = text.getBytes(StandardCharsets.ISO_8859_1);
        ret.text_count = Math.min(ret.text.length, TRepSysMsgTextResp.cMaxLen_text);
        return ret;
    }

    /**
     * The pending alarms, as the alarm server gives them; none when the build holds no alarm
     * server.
     */
    private RPCSaAlarm_1[] alarms() throws IOException {
        RpcProgram server = m_rpc.getProgram(ALARM_SERVER);
        if (server == null)
            return new RPCSaAlarm_1[0];
        try {
            RPCOutputStream result = new RPCOutputStream();
            server.call(101, new RPCInputStream(new byte[0]), result);
            RPCSaAlarmsRet_1 ret = new RPCSaAlarmsRet_1();
            ret.read(new RPCInputStream(result.toByteArray()));
            return ret.alarms == null ? new RPCSaAlarm_1[0] : ret.alarms;
        } catch (RPCException e) {
            throw new IOException("alarms not read: " + e.getMessage());
        }
    }

    private boolean acknowledge(int id) throws IOException {
        RpcProgram server = m_rpc.getProgram(ALARM_SERVER);
        if (server == null)
            return false;
        try {
            RPCSaAlarmAckId_1 ack = new RPCSaAlarmAckId_1();
            ack.mainId = id;
            RPCOutputStream arg = new RPCOutputStream();
            ack.write(arg);
            RPCOutputStream result = new RPCOutputStream();
            server.call(102, new RPCInputStream(arg.toByteArray()), result);
            return new RPCInputStream(result.toByteArray()).readInt() == RPCSaResult.ALARM_OK;
        } catch (RPCException e) {
            throw new IOException("alarm not acknowledged: " + e.getMessage());
        }
    }
}
