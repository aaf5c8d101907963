package com.garravan.kemro.plc.network;

/**
 * Sercos bus (node value code 108); the controller sends no data for it.
 */
public class CatalogSercosData extends CatalogBaseObj {
    private int m_dummy;

    public CatalogSercosData() {
        super(108);
    }

    public int getDummy() {
        return m_dummy;
    }

    public void setDummy(int dummy) {
        m_dummy = dummy;
    }
}
