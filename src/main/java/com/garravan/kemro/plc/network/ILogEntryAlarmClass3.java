package com.garravan.kemro.plc.network;

/**
 * Alarm of the alarm class 3.
 */
public class ILogEntryAlarmClass3 extends ILogEntryAlarm {

    public int getInfoLogClass() {
        return 512;
    }
}
