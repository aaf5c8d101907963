package com.garravan.kemro.plc.network;

/**
 * Declaration of an alarm that a fast updater (an online function unit of the controller)
 * raises: the handle from declareOnlineFu, the alarm name, its class, whether it is logged, its
 * acknowledge mode and the properties file of its text.
 */
public class OnlineAlarmDecl {

    private int m_fuHandle;
    private String m_alarmName;
    private int m_alarmClass;
    private boolean m_logging;
    private int m_ackMode;
    private String m_propName;

    public OnlineAlarmDecl(int fuHandle, String alarmName, int alarmClass, boolean logging,
                           int ackMode, String propName) {
        m_fuHandle = fuHandle;
        m_alarmName = alarmName;
        m_alarmClass = alarmClass;
        m_logging = logging;
        m_ackMode = ackMode;
        m_propName = propName;
    }

    public int getFuHandle() {
        return m_fuHandle;
    }

    public String getAlarmName() {
        return m_alarmName;
    }

    public int getAlarmClass() {
        return m_alarmClass;
    }

    public boolean isLogging() {
        return m_logging;
    }

    public int getAckMode() {
        return m_ackMode;
    }

    public String getPropName() {
        return m_propName;
    }
}
