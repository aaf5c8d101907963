/*
 * Records a board firmware change as old and new version strings. It takes info log class 2 and
 * the CPU id from ILogEntryPcbOperation and overrides nothing.
 */
package com.garravan.kemro.plc.network;

/**
 * The firmware of a board was changed.
 */
public class ILogEntryPcbFwChange extends ILogEntryPcbOperation {

    private String m_oldVersion;
    private String m_newVersion;

    public String getOldVersion() {
        return m_oldVersion;
    }

    public void setOldVersion(String oldVersion) {
        m_oldVersion = oldVersion;
    }

    public String getNewVersion() {
        return m_newVersion;
    }

    public void setNewVersion(String newVersion) {
        m_newVersion = newVersion;
    }
}
