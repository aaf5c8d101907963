/*
 * Extends the task monitor record of a system task with application task counters: activations,
 * code run time and its maximum, maximum task run time and cycle time.
 */
package com.garravan.kemro.plc.network;

/**
 * An application task of the controller: the system task values and its cycle and run times.
 */
public class KApplicationTask extends KSystemTask {
    /**
     * All five values are plain ints that start at 0 and take whatever the setters are given. No
     * relation between them is enforced, such as code run time staying below its maximum.
     */
    private int m_activations;
    private int m_codeRuntime;
    private int m_maxCodeRuntime;
    private int m_maxTaskRuntime;
    private int m_cycletime;

    public int getActivations() {
        return m_activations;
    }

    public void setActivations(int activations) {
        m_activations = activations;
    }

    public int getCodeRuntime() {
        return m_codeRuntime;
    }

    public void setCodeRuntime(int codeRuntime) {
        m_codeRuntime = codeRuntime;
    }

    public int getMaxCodeRuntime() {
        return m_maxCodeRuntime;
    }

    public void setMaxCodeRuntime(int maxCodeRuntime) {
        m_maxCodeRuntime = maxCodeRuntime;
    }

    public int getMaxTaskRuntime() {
        return m_maxTaskRuntime;
    }

    public void setMaxTaskRuntime(int maxTaskRuntime) {
        m_maxTaskRuntime = maxTaskRuntime;
    }

    public int getCycletime() {
        return m_cycletime;
    }

    public void setCycletime(int cycletime) {
        m_cycletime = cycletime;
    }
}
