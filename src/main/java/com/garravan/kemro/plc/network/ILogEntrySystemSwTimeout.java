/*
 * Records a task that overran its time: the task name, its priority and the timeout value, plus
 * the CPU id from the system message base.
 */
package com.garravan.kemro.plc.network;

/**
 * A task ran out of its time.
 */
public class ILogEntrySystemSwTimeout extends ILogEntrySystemMessage {

    private String m_taskName;
    private int m_prior;
    /**
     * Stored as given, with no range check, and 0 until set.
     */
    private int m_timeoutTimeMs;

    public String getTaskName() {
        return m_taskName;
    }

    public void setTaskName(String taskName) {
        m_taskName = taskName;
    }

    public int getPrior() {
        return m_prior;
    }

    public void setPrior(int prior) {
        m_prior = prior;
    }

    public int getTimeoutTimeMs() {
        return m_timeoutTimeMs;
    }

    public void setTimeoutTimeMs(int timeoutTimeMs) {
        m_timeoutTimeMs = timeoutTimeMs;
    }
}
