/*
 * Holds one task monitor row for a system task: name, priority, run time, stack size, stack usage
 * and a status code. KApplicationTask extends it with cycle and run time counters, so code that
 * takes a KSystemTask also accepts those.
 */
package com.garravan.kemro.plc.network;

/**
 * A system task of the controller as the task monitor shows it. Status: TaskNetworkClient.TASK_*.
 */
public class KSystemTask {
    private String m_taskname;
    private int m_priority;
    private int m_runtime;
    private int m_stacksize;
    /**
     * Usage and size are stored separately. Nothing checks that usage stays within size.
     */
    private int m_stackusage;
    /**
     * Any int is accepted. No check ties it to the TASK_* constants.
     */
    private int m_status;

    public String getTaskname() {
        return m_taskname;
    }

    public void setTaskname(String taskname) {
        m_taskname = taskname;
    }

    public int getPriority() {
        return m_priority;
    }

    public void setPriority(int priority) {
        m_priority = priority;
    }

    public int getRuntime() {
        return m_runtime;
    }

    public void setRuntime(int runtime) {
        m_runtime = runtime;
    }

    public int getStacksize() {
        return m_stacksize;
    }

    public void setStacksize(int stacksize) {
        m_stacksize = stacksize;
    }

    public int getStackusage() {
        return m_stackusage;
    }

    public void setStackusage(int stackusage) {
        m_stackusage = stackusage;
    }

    public int getStatus() {
        return m_status;
    }

    public void setStatus(int status) {
        m_status = status;
    }
}
