package com.garravan.kemro.plc.network;

/**
 * Operation on the PLC program, given as text.
 */
public class ILogEntrySpsOperation extends ILogEntry {

    private String m_operation;

    public String getOperation() {
        return m_operation;
    }

    public void setOperation(String operation) {
        m_operation = operation;
    }

    public int getInfoLogClass() {
        return 65536;
    }
}
