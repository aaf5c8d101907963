package com.garravan.kemro.plc.network;

/**
 * Alarm of the alarm class 7.
 */
public class ILogEntryAlarmClass7 extends ILogEntryAlarm {

    public int getInfoLogClass() {
        return 8192;
    }
}
