package com.garravan.kemro.plc.network;

/**
 * Alarm written into the info log; the subclasses give the alarm class 1 to 7.
 */
public abstract class ILogEntryAlarm extends ILogEntry {

    private SaAlarm m_alarm;

    public SaAlarm getAlarm() {
        return m_alarm;
    }

    public void setAlarm(SaAlarm alarm) {
        m_alarm = alarm;
    }
}
