package com.garravan.kemro.plc.network;

/**
 * The values of one recorded xy curve: the y values with their x values and the x variable
 * besides the y variable.
 */
public class ApCurveData extends MicCurveData {

    private double[] m_xData;
    private SvId m_xSvId;

    public ApCurveData(int measuringNumber, double[] xData, double[] yData) {
        super(measuringNumber, yData);
        m_xData = xData;
    }

    public double[] getXData() { return m_xData; }
    public SvId getXSvId() { return m_xSvId; }

    public void setXSvId(SvId xSvId) { m_xSvId = xSvId; }
}
