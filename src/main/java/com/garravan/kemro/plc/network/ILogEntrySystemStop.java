/*
 * Records a system stop with the stop mode the controller reported, kept as a plain int.
 */
package com.garravan.kemro.plc.network;

/**
 * Stop of the system.
 */
public class ILogEntrySystemStop extends ILogEntrySystemMessage {

    private int m_stopMode;

    public int getStopMode() {
        return m_stopMode;
    }

    public void setStopMode(int stopMode) {
        m_stopMode = stopMode;
    }
}
