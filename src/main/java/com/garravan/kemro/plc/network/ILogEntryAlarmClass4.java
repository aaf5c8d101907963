package com.garravan.kemro.plc.network;

/**
 * Alarm of the alarm class 4.
 */
public class ILogEntryAlarmClass4 extends ILogEntryAlarm {

    public int getInfoLogClass() {
        return 1024;
    }
}
