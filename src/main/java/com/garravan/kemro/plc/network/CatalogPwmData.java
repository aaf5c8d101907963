/*
 * Plain holder for one pulse width modulation channel, registered under code 53 through the base
 * constructor. The setters store their arguments as given, with no check of range or of how cycle
 * time and minimum pulse time relate.
 */
package com.garravan.kemro.plc.network;

/**
 * Pulse width modulation channel (node value code 53).
 */
public class CatalogPwmData extends CatalogBaseObj {
    private float m_cycleTime;
    private float m_minPulseTime;
    /**
     * The two int fields are read and written as raw numbers, and no value is tested or mapped
     * here.
     */
    private int m_cycleReduction;
    private int m_halfWaveMode;

    public CatalogPwmData() {
        super(53);
    }

    public float getCycleTime() {
        return m_cycleTime;
    }

    public void setCycleTime(float cycleTime) {
        m_cycleTime = cycleTime;
    }

    public float getMinPulseTime() {
        return m_minPulseTime;
    }

    public void setMinPulseTime(float minPulseTime) {
        m_minPulseTime = minPulseTime;
    }

    public int getCycleReduction() {
        return m_cycleReduction;
    }

    public void setCycleReduction(int cycleReduction) {
        m_cycleReduction = cycleReduction;
    }

    public int getHalfWaveMode() {
        return m_halfWaveMode;
    }

    public void setHalfWaveMode(int halfWaveMode) {
        m_halfWaveMode = halfWaveMode;
    }
}
