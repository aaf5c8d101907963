package com.garravan.kemro.plc.network;

/**
 * Profibus DP slave (node value code 109); the controller sends no data for it.
 */
public class CatalogPbDpSData extends CatalogBaseObj {
    private int m_dummy;

    public CatalogPbDpSData() {
        super(109);
    }

    public int getDummy() {
        return m_dummy;
    }

    public void setDummy(int dummy) {
        m_dummy = dummy;
    }
}
