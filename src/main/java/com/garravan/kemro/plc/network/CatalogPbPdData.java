package com.garravan.kemro.plc.network;

/**
 * Profibus DP master (node value code 106); the controller sends no data for it.
 */
public class CatalogPbPdData extends CatalogBaseObj {
    private int m_dummy;

    public CatalogPbPdData() {
        super(106);
    }

    public int getDummy() {
        return m_dummy;
    }

    public void setDummy(int dummy) {
        m_dummy = dummy;
    }
}
