/*
 * Holds one Profibus DP slave's baud rate as a float and bus state as an int, each with a plain
 * getter and setter; the constructor fixes the node value code.
 */
package com.garravan.kemro.plc.network;

/**
 * Profibus DP slave state (node value code 119).
 */
public class CatalogPbDpSDataExt extends CatalogBaseObj {
    private float m_baudrate;
    private int m_busState;

    public CatalogPbDpSDataExt() {
        super(119);
    }

    public float getBaudrate() {
        return m_baudrate;
    }

    public void setBaudrate(float baudrate) {
        m_baudrate = baudrate;
    }

    public int getBusState() {
        return m_busState;
    }

    public void setBusState(int busState) {
        m_busState = busState;
    }
}
