package com.garravan.kemro.plc.network;

/**
 * The values of one recorded curve over time: the y values, the variable they belong to, the
 * number of the measurement and how many of its checks failed.
 */
public class MicCurveData {

    private int m_measuringNumber;
    private double[] m_yData;
    private SvId m_ySvId;
    private int m_failCount;

    public MicCurveData(int measuringNumber, double[] yData) {
        m_measuringNumber = measuringNumber;
        m_yData = yData;
    }

    public int getMeasuringNumber() { return m_measuringNumber; }
    public double[] getYData() { return m_yData; }
    public SvId getYSvId() { return m_ySvId; }
    public int getFailCount() { return m_failCount; }

    public void setYSvId(SvId ySvId) { m_ySvId = ySvId; }
    public void setFailCount(int failCount) { m_failCount = failCount; }
}
