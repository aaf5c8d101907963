package com.garravan.kemro.plc.network;

/**
 * A message of the RepSys message buffer or protocol as the client reads it: its number, the
 * index of its entry, the cpu that raised it, its flags, its time and its parameters. The
 * parameter list as the protocol carries it is kept besides, so that the text of the message can
 * be asked for with the same parameters.
 */
public class RepSysMessage implements IRepSysMessage {

    private IRepSysMsgId m_id;
    private int m_idx;
    private int m_cpuId;
    private int m_flag;
    private long m_time;
    private RepSysParam[] m_msgParams;
    private Object m_internalMsgParam;

    public IRepSysMsgId getMsgNr() { return m_id; }
    public int getIterCnt() { return m_idx; }
    public int getCpuId() { return m_cpuId; }
    public int getFlag() { return m_flag; }
    public long getTime() { return m_time; }
    public RepSysParam[] getMsgParams() { return m_msgParams; }
    public Object getInternalMsgParam() { return m_internalMsgParam; }

    public void setId(IRepSysMsgId id) { m_id = id; }
    public void setIdx(int idx) { m_idx = idx; }
    public void setCpuId(int cpuId) { m_cpuId = cpuId; }
    public void setFlag(int flag) { m_flag = flag; }
    public void setTime(long time) { m_time = time; }
    public void setMsgParams(RepSysParam[] msgParams) { m_msgParams = msgParams; }
    public void setInternalMsgParam(Object internalMsgParam) { m_internalMsgParam = internalMsgParam; }

    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append("RepSys message ").append(m_id).append(" idx ").append(m_idx).append(" cpu ")
            .append(m_cpuId).append(" flag ").append(m_flag).append(" time ").append(m_time);
        if (m_msgParams != null) {
            for (int i = 0; i < m_msgParams.length; i++) {
                s.append(i == 0 ? " params " : ", ").append(m_msgParams[i]);
            }
        }
        return s.toString();
    }
}
