package com.garravan.kemro.plc.network;

/**
 * Operation on a printed circuit board (module) of the controller.
 */
public abstract class ILogEntryPcbOperation extends ILogEntry {

    private int m_cpuId;

    public int getCpuId() {
        return m_cpuId;
    }

    public void setCpuId(int cpuId) {
        m_cpuId = cpuId;
    }

    public int getInfoLogClass() {
        return 2;
    }
}
