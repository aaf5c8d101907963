package com.garravan.kemro.plc.network;

/**
 * Alarm of the alarm class 2.
 */
public class ILogEntryAlarmClass2 extends ILogEntryAlarm {

    public int getInfoLogClass() {
        return 256;
    }
}
