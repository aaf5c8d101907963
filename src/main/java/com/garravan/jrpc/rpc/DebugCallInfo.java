package com.garravan.jrpc.rpc;

/**
 * Count and duration in milliseconds of the calls one client made to one procedure while the
 * NetworkMonitor recorded its service.
 */
public class DebugCallInfo {

    private int m_callCnt;
    private long m_minCallTime;
    private long m_maxCallTime;
    private long m_sumCallTime;

    synchronized void addCall(long time) {
        if (m_callCnt == 0 || time < m_minCallTime) {
            m_minCallTime = time;
        }
        if (time > m_maxCallTime) {
            m_maxCallTime = time;
        }
        m_sumCallTime += time;
        m_callCnt++;
    }

    public synchronized int getCallCnt() {
        return m_callCnt;
    }

    public synchronized long getMinCallTime() {
        return m_minCallTime;
    }

    public synchronized long getMaxCallTime() {
        return m_maxCallTime;
    }

    /**
     * 0 while no call was recorded.
     */
    public synchronized long getAvgCallTime() {
        return m_callCnt == 0 ? 0 : m_sumCallTime / m_callCnt;
    }
}
