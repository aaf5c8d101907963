package com.garravan.kemro.plc.network;

/**
 * SSI interface (node value code 107); the controller sends no data for it.
 */
public class CatalogSsiData extends CatalogBaseObj {
    private int m_dummy;

    public CatalogSsiData() {
        super(107);
    }

    public int getDummy() {
        return m_dummy;
    }

    public void setDummy(int dummy) {
        m_dummy = dummy;
    }
}
