/*
 * Stand-in for the alarm and info-log server of the robot/machine controller (not rebuilt here):
 * RPC program 6000 version 1, the counterpart of
 * com.garravan.kemro.plc.network.rpc.RPCSaILogClient.
 */
package stubs.controller;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDRInt;
import com.garravan.kemro.plc.network.rpc.RPCILogClassType;
import com.garravan.kemro.plc.network.rpc.RPCILogClass_1;
import com.garravan.kemro.plc.network.rpc.RPCILogEntriesRet_1;
import com.garravan.kemro.plc.network.rpc.RPCILogEntry_1;
import com.garravan.kemro.plc.network.rpc.RPCILogReadParam_1;
import com.garravan.kemro.plc.network.rpc.RPCILogResult;
import com.garravan.kemro.plc.network.rpc.RPCSaAckMode;
import com.garravan.kemro.plc.network.rpc.RPCSaAlarmAckId_1;
import com.garravan.kemro.plc.network.rpc.RPCSaAlarmInfoRet_1;
import com.garravan.kemro.plc.network.rpc.RPCSaAlarmStatus;
import com.garravan.kemro.plc.network.rpc.RPCSaAlarm_1;
import com.garravan.kemro.plc.network.rpc.RPCSaAlarmsRet_1;
import com.garravan.kemro.plc.network.rpc.RPCSaResult;
import com.garravan.kemro.plc.network.rpc.RPCString;
import com.garravan.kemro.plc.network.rpc.RPCStringRet;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The alarms of the data file, each pending while its BOOL variable is TRUE and until it is
 * acknowledged (acknowledge mode operator only), and the info log of the stand-in: the entries it
 * adds as things happen (logins, clock, backups, alarms) as info texts, and those the clients
 * write. The extended info-log calls, the alarm properties files and the online checks are not
 * held: their procedures are unavailable.
 */
public class AlarmServer extends RpcProgram {

    public static final int HMI_SA_ILOG_PROG = 6000;

    private ControllerData m_data;
    /** alarm main id (Integer) -> RPCSaAlarm_1 of a pending alarm */
    private Hashtable m_pending = new Hashtable();

    public AlarmServer(ControllerData data) {
        super(HMI_SA_ILOG_PROG, 1);
        m_data = data;
    }

    public boolean call(int proc, RPCInputStream args, RPCOutputStream result) throws RPCException, IOException {
        switch (proc) {
            case 100: // getAlarmInfo: the count of pending alarms and the newest
            case 104: { // getAlarmInfoEx: the same for one alarm
                int id = proc == 104 ? ((XDRInt) read(new XDRInt(), args)).value : 0;
                Vector alarms = update();
                RPCSaAlarmInfoRet_1 ret = new RPCSaAlarmInfoRet_1();
                for (int i = 0; i < alarms.size(); i++) {
                    RPCSaAlarm_1 alarm = (RPCSaAlarm_1) alarms.elementAt(i);
                    if (id == 0 || alarm.mainId == id) {
                        ret.pending++;
                        if (ret.alarm == null || alarm.timeStamp >= ret.alarm.timeStamp)
                            ret.alarm = alarm;
                    }
                }
                if (ret.alarm == null)
                    ret.alarm = alarm(0, "", 0);
                ret.write(result);
                return true;
            }
            case 101: { // readAlarms
                Vector alarms = update();
                RPCSaAlarmsRet_1 ret = new RPCSaAlarmsRet_1();
                ret.result = RPCSaResult.ALARM_OK;
                ret.alarms = new RPCSaAlarm_1[alarms.size()];
                alarms.copyInto(ret.alarms);
                ret.write(result);
                return true;
            }
            case 102: { // ackAlarm
                RPCSaAlarmAckId_1 id = (RPCSaAlarmAckId_1) read(new RPCSaAlarmAckId_1(), args);
                result.writeInt(acknowledge(id.mainId));
                return true;
            }
            case 103: { // getAlarmPropertiesFile: the stand-in has none
                read(new RPCString(), args);
                RPCStringRet ret = new RPCStringRet();
                ret.result = RPCSaResult.ALARM_INVALID_NAME;
                ret.name = "";
                ret.write(result);
                return true;
            }
            case 400: { // getILogLastIdx
                int filter = ((XDRInt) read(new XDRInt(), args)).value;
                update();
                Vector log = m_data.getInfoLog();
                int last = 0;
                for (int i = 0; i < log.size(); i++) {
                    if (matches(entry(log.elementAt(i), i + 1), filter))
                        last = i + 1;
                }
                result.writeInt(last);
                return true;
            }
            case 401: { // readILogEntries: from the index start on
                RPCILogReadParam_1 param = (RPCILogReadParam_1) read(new RPCILogReadParam_1(), args);
                update();
                Vector log = m_data.getInfoLog();
                Vector entries = new Vector();
                for (int i = (int) Math.max(param.start, 1) - 1; i < log.size() && entries.size() < param.count; i++) {
                    RPCILogEntry_1 entry = entry(log.elementAt(i), i + 1);
                    if (matches(entry, param.filter))
                        entries.addElement(entry);
                }
                RPCILogEntriesRet_1 ret = new RPCILogEntriesRet_1();
                ret.result = RPCILogResult.ILOG_OK;
                ret.entries = new RPCILogEntry_1[entries.size()];
                entries.copyInto(ret.entries);
                ret.write(result);
                return true;
            }
            case 402: { // writeILogEntry
                RPCILogClass_1 logClass = (RPCILogClass_1) read(new RPCILogClass_1(), args);
                m_data.addLogEntry(new Object[] { new Long(m_data.currentTimeMillis()), logClass });
                result.writeInt(RPCILogResult.ILOG_OK);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * A filter of 0 takes every entry, else those whose class type is one of its bits.
     */
    private static boolean matches(RPCILogEntry_1 entry, int filter) {
        return filter == 0 || (entry.iLogClass.type.value & filter) != 0;
    }

    /**
     * The info-log entry of the stand-in's log element at the index; its time in microseconds, as
     * the controller sends it (the log keeps milliseconds).
     */
    private static RPCILogEntry_1 entry(Object element, int idx) {
        RPCILogEntry_1 entry = new RPCILogEntry_1();
        entry.idx = idx;
        if (element instanceof String[]) {
            String[] text = (String[]) element;
            entry.timeStamp = Long.parseLong(text[0]) * 1000;
            entry.iLogClass = new RPCILogClass_1();
            entry.iLogClass.type = new RPCILogClassType();
            entry.iLogClass.type.value = RPCILogClassType.ILOG_ERROR_INFO;
            entry.iLogClass.errorInfo = text[1] + ": " + text[2];
        } else {
            Object[] written = (Object[]) element;
            entry.timeStamp = ((Long) written[0]).longValue() * 1000;
            entry.iLogClass = (RPCILogClass_1) written[1];
        }
        return entry;
    }

    private RPCSaAlarm_1 alarm(int id, String name, long time) {
        RPCSaAlarm_1 alarm = new RPCSaAlarm_1();
        alarm.mainId = id;
        alarm.name = name;
        alarm.alarmClass = 1;
        alarm.timeStamp = time;
        alarm.logging = true;
        alarm.ackMode = RPCSaAckMode.ALARM_OPERATOR_ONLY;
        alarm.state = RPCSaAlarmStatus.ALARM_ACTIVATED;
        return alarm;
    }

    /**
     * Acknowledges the pending alarm: ALARM_OK, or ALARM_INVALID_ID when there is none to
     * acknowledge.
     */
    int acknowledge(int mainId) {
        update();
        synchronized (m_pending) {
            RPCSaAlarm_1 alarm = (RPCSaAlarm_1) m_pending.get(new Integer(mainId));
            if (alarm == null || alarm.state == RPCSaAlarmStatus.ALARM_ACKED)
                return RPCSaResult.ALARM_INVALID_ID;
            if (alarm.state == RPCSaAlarmStatus.ALARM_DEACTIVATED)
                m_pending.remove(new Integer(mainId));
            alarm.state = RPCSaAlarmStatus.ALARM_ACKED;
            m_data.log("alarm", "alarm " + alarm.name + " acknowledged");
            return RPCSaResult.ALARM_OK;
        }
    }

    /**
     * Brings the pending alarms in line with their variables and returns them: an alarm comes when
     * its variable turns TRUE, is deactivated when it turns FALSE, and is gone once it is FALSE
     * and acknowledged.
     */
    Vector update() {
        Vector defs = m_data.getAlarms();
        Vector pending = new Vector();
        synchronized (m_pending) {
            for (int i = 0; i < defs.size(); i++) {
                String[] def = (String[]) defs.elementAt(i);
                Variable v = m_data.getVariable(def[0]);
                boolean active = v != null && v.getType() == 1 && v.getValue().boolValue;
                Integer id = new Integer(i + 1);
                RPCSaAlarm_1 alarm = (RPCSaAlarm_1) m_pending.get(id);
                if (alarm == null && active) {
                    alarm = alarm(i + 1, def[1], m_data.currentTimeMillis());
                    m_pending.put(id, alarm);
                    m_data.log("alarm", "alarm " + def[1] + " came");
                } else if (alarm != null && !active && alarm.state == RPCSaAlarmStatus.ALARM_ACKED) {
                    m_pending.remove(id);
                    alarm = null;
                } else if (alarm != null && !active) {
                    alarm.state = RPCSaAlarmStatus.ALARM_DEACTIVATED;
                }
                if (alarm != null)
                    pending.addElement(alarm);
            }
        }
        return pending;
    }
}
