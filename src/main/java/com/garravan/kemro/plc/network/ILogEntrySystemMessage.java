package com.garravan.kemro.plc.network;

/**
 * System message of a CPU; the subclasses give the action.
 */
public abstract class ILogEntrySystemMessage extends ILogEntry {

    private int m_cpuId;

    public int getCpuId() {
        return m_cpuId;
    }

    public void setCpuId(int cpuId) {
        m_cpuId = cpuId;
    }

    public int getInfoLogClass() {
        return 1;
    }
}
