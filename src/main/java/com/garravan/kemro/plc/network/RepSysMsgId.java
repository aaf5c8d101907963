/*
 * Holds the four numbers that name a RepSys message as plain state; each starts at 0 and changes
 * only through its setter.
 */
package com.garravan.kemro.plc.network;

/**
 * Number of a RepSys message as the client reads it from the controller.
 */
public class RepSysMsgId implements IRepSysMsgId {

    private int m_classId;
    private int m_compId;
    private int m_instId;
    private int m_msgId;

    public int getClassId() { return m_classId; }
    public int getCompId() { return m_compId; }
    public int getInstId() { return m_instId; }
    public int getMsgId() { return m_msgId; }

    public void setClassId(int classId) { m_classId = classId; }
    public void setCompId(int compId) { m_compId = compId; }
    public void setInstId(int instId) { m_instId = instId; }
    public void setMsgId(int msgId) { m_msgId = msgId; }

    public String toString() {
        return m_classId + "." + m_compId + "." + m_instId + "." + m_msgId;
    }
}
