package com.garravan.kemro.plc.network;

/**
 * Alarm of the alarm class 1.
 */
public class ILogEntryAlarmClass1 extends ILogEntryAlarm {

    public int getInfoLogClass() {
        return 128;
    }
}
