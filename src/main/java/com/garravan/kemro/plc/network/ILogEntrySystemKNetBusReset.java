/*
 * Records a reset of the KNet bus with one flag per cause. The five flags are independent fields,
 * so any number of them may be true at once, and each is false until its setter is called.
 */
package com.garravan.kemro.plc.network;

/**
 * Reset of the KNet bus and its causes.
 */
public class ILogEntrySystemKNetBusReset extends ILogEntrySystemMessage {

    private boolean m_kNetWatchdog;
    private boolean m_functionCall;
    /**
     * Bus break is kept as two separate flags, each with its own getter and setter. Setting one
     * leaves the other as it was.
     */
    private boolean m_busBreak_0;
    private boolean m_busBreak_1;
    private boolean m_external;

    public boolean isKNetWatchdog() {
        return m_kNetWatchdog;
    }

    public void setKNetWatchdog(boolean kNetWatchdog) {
        m_kNetWatchdog = kNetWatchdog;
    }

    public boolean isFunctionCall() {
        return m_functionCall;
    }

    public void setFunctionCall(boolean functionCall) {
        m_functionCall = functionCall;
    }

    public boolean isBusBreak_0() {
        return m_busBreak_0;
    }

    public void setBusBreak_0(boolean busBreak_0) {
        m_busBreak_0 = busBreak_0;
    }

    public boolean isBusBreak_1() {
        return m_busBreak_1;
    }

    public void setBusBreak_1(boolean busBreak_1) {
        m_busBreak_1 = busBreak_1;
    }

    public boolean isExternal() {
        return m_external;
    }

    public void setExternal(boolean external) {
        m_external = external;
    }
}
