package com.garravan.kemro.plc.network;

import java.util.Date;
import java.util.Vector;

/**
 * An alarm of the controller's alarm system (SA). It is named by a main id and up to four sub ids;
 * the class is 1 to 7 (0 or less: no alarm). State 0 deleted, 1 inactive, 2 acknowledged,
 * 3 active; acknowledge mode 1 by the operator only, 2 by the operator or the application,
 * 3 by the application only. An alarm from the report system (repSysEntry) carries its
 * parameters as a list and the plain text of the controller as default format; other alarms
 * carry up to two parameters (Integer, Float or String).
 */
public class SaAlarm implements SaAckable {

    private int m_mainId;
    private String m_name;
    private int m_subId1;
    private int m_subId2;
    private int m_subId3;
    private int m_subId4;
    private boolean m_subId1Used;
    private boolean m_subId2Used;
    private boolean m_subId3Used;
    private boolean m_subId4Used;
    private int m_alarmClass;
    private Date m_timeStamp;
    private boolean m_logging;
    private int m_ackMode;
    private int m_state;
    private Object m_param1;
    private Object m_param2;
    private boolean m_repSysEntry;
    private Vector m_params;
    private String m_defaultFormat;

    public int getMainId() {
        return m_mainId;
    }

    public void setMainId(int mainId) {
        m_mainId = mainId;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public int getSubId1() {
        return m_subId1;
    }

    public void setSubId1(int subId1) {
        m_subId1 = subId1;
    }

    public int getSubId2() {
        return m_subId2;
    }

    public void setSubId2(int subId2) {
        m_subId2 = subId2;
    }

    public int getSubId3() {
        return m_subId3;
    }

    public void setSubId3(int subId3) {
        m_subId3 = subId3;
    }

    public int getSubId4() {
        return m_subId4;
    }

    public void setSubId4(int subId4) {
        m_subId4 = subId4;
    }

    public boolean isSubId1Used() {
        return m_subId1Used;
    }

    public void setSubId1Used(boolean subId1Used) {
        m_subId1Used = subId1Used;
    }

    public boolean isSubId2Used() {
        return m_subId2Used;
    }

    public void setSubId2Used(boolean subId2Used) {
        m_subId2Used = subId2Used;
    }

    public boolean isSubId3Used() {
        return m_subId3Used;
    }

    public void setSubId3Used(boolean subId3Used) {
        m_subId3Used = subId3Used;
    }

    public boolean isSubId4Used() {
        return m_subId4Used;
    }

    public void setSubId4Used(boolean subId4Used) {
        m_subId4Used = subId4Used;
    }

    public int getAlarmClass() {
        return m_alarmClass;
    }

    public void setAlarmClass(int alarmClass) {
        m_alarmClass = alarmClass;
    }

    public Date getTimeStamp() {
        return m_timeStamp;
    }

    public void setTimeStamp(Date timeStamp) {
        m_timeStamp = timeStamp;
    }

    public boolean isLogging() {
        return m_logging;
    }

    public void setLogging(boolean logging) {
        m_logging = logging;
    }

    public int getAckMode() {
        return m_ackMode;
    }

    public void setAckMode(int ackMode) {
        m_ackMode = ackMode;
    }

    public int getState() {
        return m_state;
    }

    public void setState(int state) {
        m_state = state;
    }

    public Object getParam1() {
        return m_param1;
    }

    public void setParam1(Object param1) {
        m_param1 = param1;
    }

    public Object getParam2() {
        return m_param2;
    }

    public void setParam2(Object param2) {
        m_param2 = param2;
    }

    public boolean isRepSysEntry() {
        return m_repSysEntry;
    }

    public void setRepSysEntry(boolean repSysEntry) {
        m_repSysEntry = repSysEntry;
    }

    public Vector getParams() {
        return m_params;
    }

    public void setParams(Vector params) {
        m_params = params;
    }

    public String getDefaultFormat() {
        return m_defaultFormat;
    }

    public void setDefaultFormat(String defaultFormat) {
        m_defaultFormat = defaultFormat;
    }

    /**
     * Two alarms are equal when they report the same alarm in the same state: ids, class, time
     * stamp, state, acknowledge mode and parameters. The alarm service compares the alarms of two
     * polls this way to see whether anything changed.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SaAlarm)) {
            return false;
        }
        SaAlarm a = (SaAlarm) o;
        return m_mainId == a.m_mainId
            && m_subId1 == a.m_subId1 && m_subId2 == a.m_subId2
            && m_subId3 == a.m_subId3 && m_subId4 == a.m_subId4
            && m_subId1Used == a.m_subId1Used && m_subId2Used == a.m_subId2Used
            && m_subId3Used == a.m_subId3Used && m_subId4Used == a.m_subId4Used
            && m_alarmClass == a.m_alarmClass
            && m_state == a.m_state
            && m_ackMode == a.m_ackMode
            && m_logging == a.m_logging
            && m_repSysEntry == a.m_repSysEntry
            && same(m_name, a.m_name)
            && same(m_timeStamp, a.m_timeStamp)
            && same(m_param1, a.m_param1)
            && same(m_param2, a.m_param2)
            && same(m_params, a.m_params);
    }

    public int hashCode() {
        int h = m_mainId;
        h = h * 31 + m_subId1;
        h = h * 31 + m_subId2;
        h = h * 31 + m_subId3;
        h = h * 31 + m_subId4;
        h = h * 31 + m_state;
        if (m_timeStamp != null) {
            h = h * 31 + m_timeStamp.hashCode();
        }
        return h;
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

}
