package com.garravan.kemro.plc.network;

/**
 * AS-i bus (node value code 105); the controller sends no data for it.
 */
public class CatalogAsisData extends CatalogBaseObj {
    private int m_dummy;

    public CatalogAsisData() {
        super(105);
    }

    public int getDummy() {
        return m_dummy;
    }

    public void setDummy(int dummy) {
        m_dummy = dummy;
    }
}
