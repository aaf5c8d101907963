package com.garravan.kemro.plc.network;

/**
 * Alarm of the alarm class 5.
 */
public class ILogEntryAlarmClass5 extends ILogEntryAlarm {

    public int getInfoLogClass() {
        return 2048;
    }
}
