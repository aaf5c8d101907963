package com.garravan.kemro.plc.network;

/**
 * State of the alarm system: the latest alarm and the number of pending alarms.
 */
public class SaAlarmInfo {

    private SaAlarm m_latestAlarm;
    private int m_pendingAlarmCount;

    public SaAlarm getLatestAlarm() {
        return m_latestAlarm;
    }

    public void setLatestAlarm(SaAlarm latestAlarm) {
        m_latestAlarm = latestAlarm;
    }

    public int getPendingAlarmCount() {
        return m_pendingAlarmCount;
    }

    public void setPendingAlarmCount(int pendingAlarmCount) {
        m_pendingAlarmCount = pendingAlarmCount;
    }
}
