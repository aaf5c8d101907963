/*
 * Plain holder for a Sercos bus status snapshot under code 118; unlike CatalogSercosData, code
 * 108, it carries real values, and each setter stores its argument unchanged.
 */
package com.garravan.kemro.plc.network;

/**
 * Sercos bus state (node value code 118).
 */
public class CatalogSercosDataExt extends CatalogBaseObj {
    private float m_baudrate;
    private float m_cycleTime;
    private int m_busPhase;

    public CatalogSercosDataExt() {
        super(118);
    }

    public float getBaudrate() {
        return m_baudrate;
    }

    public void setBaudrate(float baudrate) {
        m_baudrate = baudrate;
    }

    public float getCycleTime() {
        return m_cycleTime;
    }

    public void setCycleTime(float cycleTime) {
        m_cycleTime = cycleTime;
    }

    public int getBusPhase() {
        return m_busPhase;
    }

    public void setBusPhase(int busPhase) {
        m_busPhase = busPhase;
    }
}
