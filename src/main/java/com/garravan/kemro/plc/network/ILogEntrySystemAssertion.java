/*
 * Holds a failed assertion from the system software: the module name and line number where it
 * occurred. The CPU id and info log class 1 come from the system message base.
 */
package com.garravan.kemro.plc.network;

/**
 * Assertion failed in a module of the system software.
 */
public class ILogEntrySystemAssertion extends ILogEntrySystemMessage {

    private String m_modulName;
    private int m_lineNumber;

    public String getModulName() {
        return m_modulName;
    }

    public void setModulName(String modulName) {
        m_modulName = modulName;
    }

    public int getLineNumber() {
        return m_lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        m_lineNumber = lineNumber;
    }
}
