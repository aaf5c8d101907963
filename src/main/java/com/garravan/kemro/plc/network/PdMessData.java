package com.garravan.kemro.plc.network;

/**
 * The recorded values of one variable of a process data profile as the controller hands them
 * out: the values, the IEC type they have, how many there are and the change counters of the
 * profile at the time. When statistics are available (stat) it also carries the sum of the values
 * (xq), the sum of their squares (xqq), the statistic s and the standard deviation.
 */
public class PdMessData {

    private SvId m_svId;
    private int m_iecType;
    private int m_count;
    private Object[] m_data;
    private int[] m_changeCounters;
    private boolean m_stat;
    private double m_xq;
    private double m_xqq;
    private double m_statS;
    private double m_stdDeviation;

    public SvId getSvId() { return m_svId; }
    public int getIecType() { return m_iecType; }
    public int getCount() { return m_count; }
    public Object[] getData() { return m_data; }
    public int[] getChangeCounters() { return m_changeCounters; }
    public boolean isStat() { return m_stat; }
    public double getXq() { return m_xq; }
    public double getXqq() { return m_xqq; }
    public double getStatS() { return m_statS; }
    public double getStdDeviation() { return m_stdDeviation; }

    public void setSvId(SvId svId) { m_svId = svId; }
    public void setIecType(int iecType) { m_iecType = iecType; }
    public void setCount(int count) { m_count = count; }
    public void setData(Object[] data) { m_data = data; }
    public void setChangeCounters(int[] changeCounters) { m_changeCounters = changeCounters; }
    public void setStat(boolean stat) { m_stat = stat; }
    public void setXq(double xq) { m_xq = xq; }
    public void setXqq(double xqq) { m_xqq = xqq; }
    public void setStatS(double statS) { m_statS = statS; }
    public void setStdDeviation(double stdDeviation) { m_stdDeviation = stdDeviation; }
}
