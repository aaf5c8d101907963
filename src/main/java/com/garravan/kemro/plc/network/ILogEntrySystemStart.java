package com.garravan.kemro.plc.network;

/**
 * Start of the system; start mode 0 cold, 1 warm.
 */
public class ILogEntrySystemStart extends ILogEntrySystemMessage {

    private int m_startMode;

    public int getStartMode() {
        return m_startMode;
    }

    public void setStartMode(int startMode) {
        m_startMode = startMode;
    }
}
