package com.garravan.kemro.plc.network;

/**
 * Alarm of the alarm class 6.
 */
public class ILogEntryAlarmClass6 extends ILogEntryAlarm {

    public int getInfoLogClass() {
        return 4096;
    }
}
