package com.garravan.kemro.plc.network;

import java.util.Date;

/**
 * One entry of the controller's info log (ILOG). The info log class is one bit of the ILOG
 * filter mask (1 system message up to 16777216 teach control variable change); the index
 * numbers the entries of the log in the order they were written.
 */
public abstract class ILogEntry {

    private long m_idx;
    private int m_cpuID;
    private long m_productionCycle;
    private Date m_timeStamp;

    public long getIdx() {
        return m_idx;
    }

    public void setIdx(long idx) {
        m_idx = idx;
    }

    public int getCpuID() {
        return m_cpuID;
    }

    public void setCpuID(int cpuID) {
        m_cpuID = cpuID;
    }

    public long getProductionCycle() {
        return m_productionCycle;
    }

    public void setProductionCycle(long productionCycle) {
        m_productionCycle = productionCycle;
    }

    public Date getTimeStamp() {
        return m_timeStamp;
    }

    public void setTimeStamp(Date timeStamp) {
        m_timeStamp = timeStamp;
    }

    public abstract int getInfoLogClass();

}
