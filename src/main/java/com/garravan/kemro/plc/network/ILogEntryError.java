package com.garravan.kemro.plc.network;

/**
 * Error message of the controller; the subclasses give the severity.
 */
public abstract class ILogEntryError extends ILogEntry {

    private String m_errorText;

    public String getErrorText() {
        return m_errorText;
    }

    public void setErrorText(String errorText) {
        m_errorText = errorText;
    }
}
