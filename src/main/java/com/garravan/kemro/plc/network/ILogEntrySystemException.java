/*
 * Holds the text of a system software exception. The CPU id and info log class 1 come from the
 * system message base.
 */
package com.garravan.kemro.plc.network;

/**
 * Exception in the system software.
 */
public class ILogEntrySystemException extends ILogEntrySystemMessage {

    private String m_exceptionString;

    public String getExceptionString() {
        return m_exceptionString;
    }

    public void setExceptionString(String exceptionString) {
        m_exceptionString = exceptionString;
    }
}
