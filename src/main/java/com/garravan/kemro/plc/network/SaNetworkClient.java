package com.garravan.kemro.plc.network;

import java.io.IOException;

/**
 * Client of the controller's alarm system (SA): the latest alarm and the number of pending
 * alarms, the list of pending alarms, acknowledging, the properties file of the alarm texts and
 * the alarms of the fast updaters (online function units).
 */
public abstract class SaNetworkClient extends NetworkClient {

    protected boolean debugConnection = false;
    protected boolean debugCalls = false;
    protected boolean debugNegativeResults = false;
    protected boolean debugPropFile = false;

    public abstract void ackAlarm(SaAckable alarm) throws NetworkException, IOException;

    public abstract void declareOnlineAlarm(OnlineAlarmDecl onlineAlarm) throws NetworkException, IOException;

    /**
     * Declares a fast updater and returns its handle.
     */
    public abstract int declareOnlineFu(String name) throws NetworkException, IOException;

    public abstract void removeOnlineFu(int id) throws NetworkException, IOException;

    public abstract SaAlarmInfo getAlarmInfo() throws NetworkException, IOException;

    /**
     * As getAlarmInfo, for the alarm classes whose bits are set in filter.
     */
    public abstract SaAlarmInfo getAlarmInfo(int filter) throws NetworkException, IOException;

    /**
     * The name of the properties file that holds the text of the named alarm.
     */
    public abstract String getAlarmPropertiesFile(String alarmName) throws NetworkException, IOException;

    public abstract SaAlarm[] readAlarms() throws NetworkException, IOException;

    public void setDebug(NetworkClientDebug debug) {
        this.debugConnection = debug.connectionEnabled();
        this.debugCalls = debug.callsEnabled();
        this.debugNegativeResults = debug.negativeResultsEnabled();
        this.debugPropFile = debug.propertiesFileEnabled();
    }
}
